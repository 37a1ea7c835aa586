/*
 * Produces the fastload images by running a shell script from a temp directory instead of
 * processing pixels in Java. A static initializer creates one temp directory per JVM and copies
 * the bundled scripts into it, choosing the variant by OS extension. createFastloadImages copies
 * the source in and runs the configured command on it, with the temp and output directories
 * appended to PATH. It waits up to 30 seconds, then moves the four JPEGs named <base>_m20, _m05,
 * _l05 and _r05 into the output directory.
 */
package com.pelvevia.imagetools;

import com.pelvevia.imagetools.fastload.FastloadResults;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class ImageProcessorRuntimeExec extends AbstractImageProcessor {

    /**
     * Shared by every instance; work copies and outputs are named after the source's base name, so
     * two calls with the same base name use the same files.
     */
    private static Path g_tmpDir = null;
    static {
        try {
            g_tmpDir = Files.createTempDirectory("fastload");
            // deleteOnExit removes a directory only if it is empty at JVM exit, so the copied
            // scripts keep it in place.
            g_tmpDir.toFile().deleteOnExit();

            // Any exception here fails class initialization, so any later use of the class fails
            // as well.
            final String scriptExtension = ResourceUtils.isWindows() ? ".bat" : ".sh";
            ResourceUtils.writeResourceToFolder("/scripts/create_fastload_pieces" + scriptExtension, g_tmpDir.resolve( "create_fastload_pieces" + scriptExtension), ImageProcessorRuntimeExec.class);
            ResourceUtils.writeResourceToFolder("/scripts/image_compress" + scriptExtension, g_tmpDir.resolve( "image_compress" + scriptExtension), ImageProcessorRuntimeExec.class);
            ResourceUtils.writeResourceToFolder("/scripts/image_resize_absolute" + scriptExtension, g_tmpDir.resolve( "image_resize_absolute" + scriptExtension), ImageProcessorRuntimeExec.class);
            ResourceUtils.writeResourceToFolder("/scripts/image_resize_relative" + scriptExtension, g_tmpDir.resolve( "image_resize_relative" + scriptExtension), ImageProcessorRuntimeExec.class);
            ResourceUtils.writeResourceToFolder("/scripts/image_split" + scriptExtension, g_tmpDir.resolve( "image_split" + scriptExtension), ImageProcessorRuntimeExec.class);
        }
        catch(Exception e) {
            throw new RuntimeException("Failed to initialize " + ImageProcessorRuntimeExec.class.getSimpleName() + " - " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Resolved as a file inside the temp directory rather than through PATH; setCommand can select
     * another of the copied scripts.
     */
    private String command = "create_fastload_pieces.sh";

    public ImageProcessorRuntimeExec(Path outDir) {
        this(outDir.toString());
    }

    /**
     * On Windows, construction fails after the output directory check; the static initializer has
     * already run by then.
     */
    public ImageProcessorRuntimeExec(String outDir) {
        super(outDir);

        if(ResourceUtils.isWindows()) {
            throw new RuntimeException(getClass().getName() + " does not support windows until scripts are ported to dos batch.");
        }
    }
    public void setCommand(@NotNull String cmd) { this.command = cmd; }

    public Path getTmpDir() { return g_tmpDir; }

    @Override
    public FastloadResults createFastloadImages(@NotNull String sourceImage) {
        final File original = verifyPath(sourceImage);
        // Base name up to the first dot, e.g. scan.v2.png gives scan; the four moves below look
        // for files built from this base.
        final String fileRoot = original.getName().split("\\.")[0];
        final String scriptDir = g_tmpDir.toAbsolutePath().toString();

        try {
            // Replaces a work copy of the same name that an earlier run left in the temp directory.
            Path workImage = Files.copy(original.toPath(), g_tmpDir.resolve( original.getName() ), StandardCopyOption.REPLACE_EXISTING ); // copy into the working directory

            // Runs <temp dir>/<command> -i <work copy path>; the script path is absolute, so
            // launching it does not rely on PATH.
            ProcessBuilder processBuilder = new ProcessBuilder( scriptDir.concat(File.separator).concat(command), "-i", workImage.toString() );

            // Add our tmp tool directory to the end of the PATH environment variable
            String path = System.getenv("PATH").concat(File.pathSeparator).concat(scriptDir);
            path = path.concat(File.pathSeparator).concat(getOutputDirectory().getAbsolutePath()); // Also add the output dir to the PATH
            // Only the child's environment changes; the JVM's own PATH is untouched.
            processBuilder.environment().put("PATH", path);

            // Script output goes straight to this JVM's stdout and stderr, so no pipe needs
            // draining while waiting and the script cannot block on a full buffer.
            processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

            // The script runs inside the temp directory, which is also where the moves below look
            // for its outputs.
            processBuilder.directory(g_tmpDir.toFile());
            Process process = processBuilder.start();

            // false means the process was still running after 30 seconds, so it is killed before
            // the call fails.
            boolean success = process.waitFor(30, TimeUnit.SECONDS);
            if(!success) {
                process.destroyForcibly();
                throw new ImageProcessorException("create_fastload_pieces.sh timed out or returned false");
            }

            // Each move throws IOException if the script did not produce that file, and the catch
            // wraps it; files moved before the failure stay in the output directory.
            String middle20path = moveFastloadImageToOutputDirectory(fileRoot + "_m20.jpg", g_tmpDir);
            String middle5path = moveFastloadImageToOutputDirectory(fileRoot + "_m05.jpg", g_tmpDir);
            String left5path = moveFastloadImageToOutputDirectory(fileRoot + "_l05.jpg", g_tmpDir);
            String right5path = moveFastloadImageToOutputDirectory(fileRoot + "_r05.jpg", g_tmpDir);

            return new FastloadResults(middle20path, middle5path, left5path, right5path);
        }
        catch(Exception e) {
            throw new ImageProcessorException("Failed to generate fastload images for " + sourceImage, e);
        }

    }

    /**
     * Moves workingDir/filename into the output directory under the same name, replacing any
     * existing file, and returns the new path.
     */
    private String moveFastloadImageToOutputDirectory(String filename, Path workingDir) throws IOException {
        Path tmpPath = workingDir.resolve(filename);
        Path outputPath = getOutputDirectory().toPath().resolve(filename);
        return Files.move(tmpPath, outputPath, StandardCopyOption.REPLACE_EXISTING).toString();
    }

    @Override
    protected String createMiddleImage(File sourceFile, int quality) { return null; }

    @Override
    protected String createLeftImage(File sourceFile, int quality) { return null; }

    @Override
    protected String createRightImage(File sourceFile, int quality) { return null; }


    /**
     * Manual run that writes into the current working directory and prints the four result paths.
     */
    public static final void main(String[] args) {
        String testImage = null != args && args.length >= 1 ? args[0] : "C:\\test.jpg";
        ImageProcessorRuntimeExec processor = new ImageProcessorRuntimeExec(System.getProperty("user.dir"));
        FastloadResults results = processor.createFastloadImages(testImage);
        System.out.println("Middle 20%: " + results.getMiddleHighRes());
        System.out.println("Middle 5%: " + results.getMiddleLowRes());
        System.out.println("Left 5%: " + results.getLeft());
        System.out.println("Right 5%: " + results.getRight());
    }

}
