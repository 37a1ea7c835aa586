#!/bin/sh
# Usage: image_split.sh -i IMAGE -l LEFT -m MIDDLE -r RIGHT
# Cuts IMAGE at full height into its left quarter, middle half and right quarter. The cuts lie at
# 25% and 75% of the width, truncated; the left piece is as wide as the right one.
set -e
while getopts i:l:m:r: opt; do
    case $opt in
        i) image=$OPTARG ;;
        l) left=$OPTARG ;;
        m) middle=$OPTARG ;;
        r) right=$OPTARG ;;
        *) exit 1 ;;
    esac
done
width=$(identify -format %w "$image")
height=$(identify -format %h "$image")
quarter=$((width / 4))
threeQuarters=$((width * 3 / 4))
convert "$image" -crop $((width - threeQuarters))x${height}+0+0 +repage "$left"
convert "$image" -crop $((threeQuarters - quarter))x${height}+${quarter}+0 +repage "$middle"
convert "$image" -crop $((width - threeQuarters))x${height}+${threeQuarters}+0 +repage "$right"
