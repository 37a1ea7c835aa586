#!/bin/sh
# Usage: image_compress.sh -i IMAGE -o OUT -q QUALITY
# Writes IMAGE to OUT as a progressive JPEG of the given QUALITY, in RGB, with its profiles stripped.
set -e
while getopts i:o:q: opt; do
    case $opt in
        i) image=$OPTARG ;;
        o) out=$OPTARG ;;
        q) quality=$OPTARG ;;
        *) exit 1 ;;
    esac
done
convert "$image" -strip -colorspace sRGB -interlace Plane -quality "$quality" "jpg:$out"
