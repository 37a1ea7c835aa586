#!/bin/sh
# Usage: image_resize_absolute.sh -i IMAGE -o OUT -w WIDTH -h HEIGHT
# Scales IMAGE to exactly WIDTH x HEIGHT, whatever its aspect ratio, and writes OUT.
set -e
while getopts i:o:w:h: opt; do
    case $opt in
        i) image=$OPTARG ;;
        o) out=$OPTARG ;;
        w) width=$OPTARG ;;
        h) height=$OPTARG ;;
        *) exit 1 ;;
    esac
done
convert "$image" -resize "${width}x${height}!" "$out"
