/*
 * Reduces blue, green, red pixel bytes to a palette with an octree and maps colours to their
 * nearest entry. quantize must call Octree.insertPixels, prune and buildPalette in that order.
 * Insertion sums each pixel into a node at the deepest level. Pruning merges the lowest-weight
 * nodes into their parents until few enough hold pixels. buildPalette averages each remaining node
 * into a colour. getPaletteIndex scans that palette by squared distance and caches its results.
 */
package app.gif;

public class ColorQuantizer {
    /**
     * squares[d + 255] is d*d for any difference d of two 0..255 components; entry 510 is 255*255.
     */
    static int squares[] = new int[511];
    /**
     * shifts[level] is 2^(15 - level), down to 128 at level 8. Each pixel adds it to every node on
     * its path, so a node's minError is its pixel count times a weight that halves per level.
     */
    static int shifts[] = new int[9];

    static {
        for (int i = -256 + 1; i <= 256 - 1; ++i) {
            squares[i + 256 - 1] = i * i;
        }

        for (int i = 0; i < 9; ++i) {
            shifts[i] = 1 << (15 - i);
        }
    }

    private final int[] palette;
    /**
     * Maps a packed 0xRRGGBB colour to its palette index. Entries are only ever added, so a
     * repeated colour skips the scan.
     */
    private final java.util.HashMap<Integer, Integer> indexCache = new java.util.HashMap<>();

    /**
     * Builds a palette of at most 256 colours from len bytes of blue, green, red triples, taking
     * every sample-th pixel.
     */
    public ColorQuantizer(byte[] bgr, int len, int sample) {
        int step = Math.max(1, sample);
        int count = len / 3;
        // One slot per step-th pixel, rounded up: 10 pixels with step 3 give 4 slots, for pixels
        // 0, 3, 6 and 9. A sample below 1 takes every pixel.
        int[][] row = new int[1][(count + step - 1) / step];
        for (int i = 0, j = 0; i < count; i += step, j++) {
            // & 0xff undoes Java's signed bytes; the result is 0xRRGGBB.
            row[0][j] = (bgr[i * 3 + 2] & 0xff) << 16 | (bgr[i * 3 + 1] & 0xff) << 8 | (bgr[i * 3] & 0xff);
        }
        // With no pixels the palette is one zero entry, which is emitted as black. quantize
        // overwrites row with palette indices.
        palette = count == 0 ? new int[1] : quantize(row, 256);
    }

    /**
     * The palette as blue, green, red byte triples.
     */
    public byte[] getColorTable() {
        byte[] table = new byte[palette.length * 3];
        for (int i = 0; i < palette.length; i++) {
            // The casts keep the low 8 bits, dropping the alpha that emitColor adds: 0xff102030
            // gives 0x30, 0x20, 0x10.
            table[i * 3] = (byte) palette[i];
            table[i * 3 + 1] = (byte) (palette[i] >> 8);
            table[i * 3 + 2] = (byte) (palette[i] >> 16);
        }
        return table;
    }

    /**
     * Index of the palette colour nearest to the given blue, green and red.
     */
    public int getPaletteIndex(int b, int g, int r) {
        // b, g and r must lie in 0..255, or the squares lookups below go out of range.
        Integer key = r << 16 | g << 8 | b;
        Integer cached = indexCache.get(key);
        if (cached != null) return cached;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            // Components are masked so the alpha bits in palette entries don't count.
            int d = squares[((palette[i] >> 16) & 0xff) - r + 255] + squares[((palette[i] >> 8) & 0xff) - g + 255] + squares[(palette[i] & 0xff) - b + 255];
            // Strict < keeps the lowest index among equally near colours.
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        indexCache.put(key, best);
        return best;
    }

    /**
     * buildPalette replaces each element of pixels with its palette index, so pixels must be
     * rectangular and is consumed by the call.
     */
    public static int[] quantize(int[][] pixels, int ncolors) {
        Octree tree = new Octree(pixels, ncolors);
        tree.insertPixels();
        tree.prune();
        tree.buildPalette();
        return tree.palette;
    }

    /**
     * Owns the counters its nodes update as they are created and merged. During insertion,
     * paletteSize counts deepest-level nodes; each prune pass recounts it.
     */
    static class Octree {

        Octree(int[][] pixels, int ncolors) {
            this.pixels = pixels;
            this.maxColors = ncolors;
            // For ncolors = 256 the loop runs five times, leaving 6. The decrement gives 5, and
            // the clamp keeps any result within 2..8.
            this.depth = 1;
            while (ncolors != 0) {
                this.depth++;
                ncolors /= 4;
            }
            if (this.depth > 1) {
                this.depth--;
            }
            if (this.depth > 8) {
                this.depth = 8;
            } else if (this.depth < 2) {
                this.depth = 2;
            }
            this.root = new OctreeNode(this);
        }

        // Replaces every pixel with the palette index of its deepest matching node.
        void buildPalette() {
            // paletteSize is then reused as emitColor's write cursor.
            palette = new int[paletteSize];
            paletteSize = 0;
            root.emitColor();
            int y = pixels.length;
            int x = pixels[0].length;
            new Placeholder();
            while (y-- > 0) {
                for (int x1 = x; x1-- > 0; ) {
                    int r = pixels[y][x1];

                    int red = (r >> 16) & 0xff;
                    int green = (r >> 8) & 0xff;
                    int blue = r & 0xff;

                    OctreeNode node = root;
                    while (true) {
                        // Uses the same octant code as insertPixels (bit 0 red, bit 1 green, bit 2
                        // blue, each set when above the center), so the walk retraces the pixel's
                        // insertion path.
                        int child = ((red > node.centerR) ? 1 : 0) |
                                (((green > node.centerG) ? 1 : 0) << 1) |
                                (((blue > node.centerB) ? 1 : 0) << 2);
                        OctreeNode next = node.children[child];
                        // The first missing child marks the deepest surviving node on that path.
                        // Merges carried this pixel's counts up into that node, so emitColor gave
                        // it an index.
                        if (next == null) {
                            pixels[y][x1] = node.index;
                            break;
                        }
                        node = next;
                    }
                }
            }
        }

        void insertPixels() {
            int y = pixels.length;
            int x = pixels[0].length;

            while (y-- > 0) {
                for (int x1 = x; x1-- > 0; ) {
                    int r = pixels[y][x1];
                    int red = (r >> 16) & 0xff;
                    int green = (r >> 8) & 0xff;
                    int blue = r & 0xff;

                    // Too many nodes: collapse the deepest level and build a shallower tree.
                    if (leafCount > 266817) {
                        System.out.println("pruning");
                        // Lowering depth afterwards makes later pixels stop one level up, at the
                        // nodes that just received the merged sums.
                        root.pruneLeaves();
                        depth--;
                    }

                    OctreeNode node = root;
                    for (int level = 1; level <= depth; level++) {
                        int child = ((red > node.centerR) ? 1 : 0) |
                                (((green > node.centerG) ? 1 : 0) << 1) |
                                (((blue > node.centerB) ? 1 : 0) << 2);
                        OctreeNode next = node.children[child];
                        if (next == null) {
                            next = new OctreeNode(node, child, level);
                        }
                        node = next;
                        // At depth 5 a pixel adds 16384, 8192, 4096, 2048 and 1024 to the nodes at
                        // levels 1 to 5.
                        node.minError += shifts[level];
                    }
                    node.pixelCount++;
                    node.sumR += red;
                    node.sumG += green;
                    node.sumB += blue;
                }
            }
        }

        void prune() {
            // level is the merge threshold. The first pass, at 1, merges nothing, since every
            // non-root weight is at least 128. That pass only recounts and finds the smallest
            // weight, which the next pass merges at.
            int level = 1;
            while (paletteSize > maxColors) {
                paletteSize = 0;
                level = root.reduce(level, Integer.MAX_VALUE);
            }
        }

        int[][] pixels;
        int maxColors;
        int depth;

        int[] palette;
        int paletteSize;

        /**
         * Rises for each node created and falls for each merge, so it counts every live non-root
         * node.
         */
        int leafCount;
        OctreeNode root;

        static class OctreeNode {
            OctreeNode parent;
            OctreeNode[] children;
            int childCount;

            int octant;
            int centerR, centerG, centerB;
            int nodeDepth;
            int index;

            int minError;
            int pixelCount;
            int sumR, sumG, sumB;

            Octree owner;

            OctreeNode(Octree owner) {
                this.owner = owner;
                // Being its own parent marks the root for toString.
                parent = this;
                children = new OctreeNode[8];
                octant = 0;
                nodeDepth = 0;
                // MAX_VALUE keeps the root above reduce's thresholds, which are the weights of
                // other nodes.
                minError = Integer.MAX_VALUE;

                centerR = 128;
                centerG = 128;
                centerB = 128;
            }

            OctreeNode(OctreeNode parent, int octant, int nodeDepth) {
                this.owner = parent.owner;
                this.parent = parent;
                children = new OctreeNode[8];
                this.octant = octant;
                this.nodeDepth = nodeDepth;

                owner.leafCount++;
                if (nodeDepth == owner.depth) {
                    owner.paletteSize++;
                }

                parent.childCount++;
                parent.children[octant] = this;

                // (1 << (8 - nodeDepth)) >> 1 is 2^(7 - nodeDepth): 64 at level 1 and 0 at level
                // 8. Octant 5 at level 1 centers at (192, 64, 192).
                int centerMargin = 1 << (8 - nodeDepth) >> 1;
                centerR = parent.centerR + (((octant & 1) > 0) ? centerMargin : -centerMargin);
                centerG = parent.centerG + (((octant & 2) > 0) ? centerMargin : -centerMargin);
                centerB = parent.centerB + (((octant & 4) > 0) ? centerMargin : -centerMargin);
            }

            void emitColor() {
                // Post-order, so a node that kept pixels gets a higher index than its descendants.
                if (childCount != 0)
                    for (int i = 0; i < 8; ++i) {
                        OctreeNode child = children[i];
                        if (child != null) {
                            child.emitColor();
                        }
                    }
                if (pixelCount != 0) {
                    // Rounded mean: sums of 5 over 2 pixels give 3.
                    int r = (sumR + (pixelCount >> 1)) / pixelCount;
                    int g = (sumG + (pixelCount >> 1)) / pixelCount;
                    int b = (sumB + (pixelCount >> 1)) / pixelCount;
                    owner.palette[owner.paletteSize] =
                            0xff000000 | (r & 0xff) << 16 |
                                    (g & 0xff) << 8 | (b & 0xff);
                    index = owner.paletteSize;

                    owner.paletteSize++;
                }
            }

            void mergeIntoParent() {
                // Passes up counts and sums but not minError. Clearing the parent's slot makes
                // later walks stop at the parent.
                parent.childCount--;
                parent.pixelCount += pixelCount;
                parent.sumR += sumR;
                parent.sumG += sumG;
                parent.sumB += sumB;
                parent.children[octant] = null;
                owner.leafCount--;
                owner = null;
                parent = null;
            }

            void pruneLeaves() {
                if (childCount != 0)
                    for (int i = 0; i < 8; ++i) {
                        OctreeNode child = children[i];
                        if (child != null) {
                            child.pruneLeaves();
                        }
                    }

                // owner is read here before mergeIntoParent nulls it.
                if (nodeDepth == owner.depth) {
                    mergeIntoParent();
                }
            }

            /**
             * Children go first, so pixels merged from them reach this node before pixelCount is
             * tested. Returns the smallest surviving minError above threshold: survivors weighing
             * 1024, 2048 and 3072 at threshold 1 give 1024.
             */
            int reduce(int threshold, int next_threshold) {
                if (childCount != 0)
                    for (int i = 0; i < 8; ++i) {
                        OctreeNode child = children[i];
                        if (child != null) {
                            next_threshold = child.reduce(threshold, next_threshold);
                        }
                    }

                if (minError <= threshold) {
                    mergeIntoParent();
                } else {
                    if (pixelCount != 0) {
                        owner.paletteSize++;
                    }
                    if (minError < next_threshold) {
                        return minError;
                    }
                }
                return next_threshold;
            }

            @Override
            public String toString() {
                StringBuffer buffer = new StringBuffer();
                if (parent == this) {
                    buffer.append("root");
                } else {
                    buffer.append("node");
                }
                buffer.append(' ');
                buffer.append(nodeDepth);
                buffer.append(" [");
                buffer.append(centerR);
                buffer.append(',');
                buffer.append(centerG);
                buffer.append(',');
                buffer.append(centerB);
                buffer.append(']');
                return new String(buffer);
            }
        }

        static class Placeholder {
        }
    }

}
