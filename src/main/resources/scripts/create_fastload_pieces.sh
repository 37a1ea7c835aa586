#!/bin/sh
# Usage: create_fastload_pieces.sh -i IMAGE
# Writes the fastload pieces of IMAGE into the working directory, ROOT being IMAGE's file name up
# to its first dot: ROOT_m20.jpg and ROOT_m05.jpg, the middle half at full scale, quality 20 and 5;
# ROOT_l05.jpg and ROOT_r05.jpg, the left and right quarter at half scale, quality 5.
# IMAGE is a work copy: it is deleted with the intermediate files when the script ends.
set -e
while getopts i: opt; do
    case $opt in
        i) image=$OPTARG ;;
        *) exit 1 ;;
    esac
done
name=$(basename "$image")
root=${name%%.*}
trap 'rm -f "$image" "${root}_l.png" "${root}_m.png" "${root}_r.png" "${root}_lh.png" "${root}_rh.png"' EXIT

image_split.sh -i "$image" -l "${root}_l.png" -m "${root}_m.png" -r "${root}_r.png"
image_compress.sh -i "${root}_m.png" -o "${root}_m20.jpg" -q 20
image_compress.sh -i "${root}_m.png" -o "${root}_m05.jpg" -q 5
image_resize_relative.sh -i "${root}_l.png" -o "${root}_lh.png" -p 50
image_compress.sh -i "${root}_lh.png" -o "${root}_l05.jpg" -q 5
# The right quarter is halved with integer division, so the odd half pixel is dropped.
width=$(identify -format %w "${root}_r.png")
height=$(identify -format %h "${root}_r.png")
image_resize_absolute.sh -i "${root}_r.png" -o "${root}_rh.png" -w $((width / 2)) -h $((height / 2))
image_compress.sh -i "${root}_rh.png" -o "${root}_r05.jpg" -q 5
