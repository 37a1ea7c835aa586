package com.pelvevia.imagetools;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class ResourceUtils {

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }

    /**
     * Copies the classpath resource at resourcePath, looked up through owner, to target, replacing
     * what is there, and leaves target executable so that extracted scripts can be run.
     * A missing resource throws IOException.
     */
    public static void writeResourceToFolder(String resourcePath, Path target, Class<?> owner) throws IOException {
        try (InputStream in = owner.getResourceAsStream(resourcePath)) {
            if (null == in) {
                throw new IOException("Resource `" + resourcePath + "` not found");
            }
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
        target.toFile().setExecutable(true);
    }

    private ResourceUtils() { }

}
