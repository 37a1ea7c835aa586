#!/bin/sh
# Usage: image_resize_relative.sh -i IMAGE -o OUT -p PERCENT
# Scales IMAGE by PERCENT and writes OUT.
set -e
while getopts i:o:p: opt; do
    case $opt in
        i) image=$OPTARG ;;
        o) out=$OPTARG ;;
        p) percent=$OPTARG ;;
        *) exit 1 ;;
    esac
done
convert "$image" -resize "${percent}%" "$out"
