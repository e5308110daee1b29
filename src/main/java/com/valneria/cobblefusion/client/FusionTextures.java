/*
 * Recolours a body texture with the palette of a head texture and returns the id of the result.
 * get is the only entry point. It loads both images, and buildMapping clusters each image's opaque
 * pixels with kMeans and pairs body clusters with head clusters. apply then rewrites every body
 * pixel through that pairing. Finished ids are kept in CACHE per body and mapping key, and
 * mappings are kept in MAPPINGS per mapping key; neither map is ever cleared.
 */
package com.valneria.cobblefusion.client;

import com.valneria.cobblefusion.CobbleFusion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Builds (and caches) a fused body texture.
 *
 * Rather than a flat recolour, this transfers the head's colour distribution
 * onto the body's own colour regions. Both textures are clustered into their
 * main colours, and each coloured body cluster is re-hued to the head cluster
 * of the same weight rank, with its saturation and lightness shifted by the
 * difference between the two clusters. Empty, too dark and near-white clusters
 * keep the body's colours.
 */
public final class FusionTextures {

    /**
     * Upper bound on k for kMeans; fewer clusters are used when the sample has fewer than eight
     * pixels.
     */
    private static final int CLUSTERS = 8;

    /**
     * Maps "body|mappingKey" to the finished id, including cases that fell back to body, so each
     * key is built at most once.
     */
    private static final Map<String, class_2960> CACHE = new HashMap<>();
    /**
     * Filled on first use of a mapping key; the stored centres and clusters describe the body
     * image the mapping was first built from.
     */
    private static final Map<String, Mapping> MAPPINGS = new HashMap<>();

    private FusionTextures() {}

    /**
     * @param mappingKey key under which the colour mapping is cached; the first
     *                   mapping built for a key is reused for every body texture
     *                   requested with that key.
     * @return the fused texture, or {@code body} when there's no head/none built
     */
    public static class_2960 get(class_2960 body, class_2960 head, String mappingKey) {
        // Identical or missing textures need no fusion; a null body is returned as null.
        if (body == null || head == null || body.equals(head)) return body;
        String key = body + "|" + mappingKey;
        class_2960 cached = CACHE.get(key);
        if (cached != null) return cached;

        class_2960 result = body;
        class_1011 bodyImage = null;
        class_1011 headImage = null;
        try {
            bodyImage = load(body);
            if (bodyImage != null) {
                // The head image is loaded only when no mapping is cached for this key; a cached
                // mapping is applied as is, even to a different body image.
                Mapping mapping = MAPPINGS.get(mappingKey);
                if (mapping == null) {
                    headImage = load(head);
                    if (headImage != null) {
                        mapping = buildMapping(bodyImage, headImage);
                        // The head image is only needed for clustering, so it is closed straight
                        // after.
                        headImage.close();
                        // buildMapping returns null when either image has no opaque pixel; a null
                        // entry makes the next call with this key try again.
                        MAPPINGS.put(mappingKey, mapping);
                    }
                }
                if (mapping != null) {
                    apply(mapping, bodyImage);
                    // The path is "fused/" plus the key's hashCode in hex; for example, a hash of
                    // 255 gives "fused/ff".
                    result = class_2960.method_60655(CobbleFusion.MOD_ID, "fused/" + Integer.toHexString(key.hashCode()));
                    // bodyImage is not closed on this branch because it is wrapped in the
                    // class_1043 handed to method_4616; only the no-mapping branch and the catch
                    // close it.
                    class_310.method_1551().method_1531().method_4616(result, new class_1043(bodyImage));
                } else {
                    bodyImage.close();
                }
            }
        } catch (Exception e) {
            // Any failure while loading, clustering or registering falls back to the plain body
            // id.
            CobbleFusion.LOGGER.warn("Couldn't build fusion texture {} + {}", body, head, e);
            result = body;
            // Whatever images were loaded are closed here, so a failure leaks no native memory.
            if (bodyImage != null) bodyImage.close();
            if (headImage != null) headImage.close();
        }
        // Stored even when result is still body, so a failed or skipped fusion is not retried for
        // the same key.
        CACHE.put(key, result);
        return result;
    }

    private static class_1011 load(class_2960 id) throws Exception {
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(id);
        // A missing resource yields null, which get treats as "keep the body".
        if (resource.isEmpty()) return null;
        try (InputStream in = resource.get().method_14482()) {
            return class_1011.method_4309(in);
        }
    }

    /**
     * HSL of a k-means centre, each component in 0..1, plus the number of opaque pixels nearest to
     * that centre.
     */
    private record Cluster(float h, float s, float l, int weight) {}

    /**
     * target is parallel to bodyClusters: target[i] is the head cluster that body cluster i takes,
     * or null to leave its pixels unchanged.
     */
    private record Mapping(float[][] bodyCenters, Cluster[] bodyClusters, Cluster[] target) {}

    private static Mapping buildMapping(class_1011 body, class_1011 head) {
        int[] bodyPixels = opaquePixels(body);
        int[] headPixels = opaquePixels(head);
        // Images with no pixel of alpha at least 128 cannot be clustered, so no mapping is made.
        if (bodyPixels.length == 0 || headPixels.length == 0) return null;

        float[][] bodyCenters = kMeans(bodyPixels);
        float[][] headCenters = kMeans(headPixels);
        Cluster[] bodyClusters = toClusters(bodyCenters, bodyPixels);
        Cluster[] headClusters = toClusters(headCenters, headPixels);

        // Only non-empty regions that are neither too dark nor near-white
        // participate; the rest stay the body's. Bodies and heads are matched BY
        // RELATIVE COLOUR WEIGHT (not by region): the body's #1 coloured region
        // takes the head's #1 coloured region, #2 takes #2, and so on (cycling if
        // the body has more coloured regions than the head).
        List<Integer> bodyColoured = colouredByWeight(bodyClusters);
        List<Integer> headColoured = colouredByWeight(headClusters);
        Cluster[] target = new Cluster[bodyClusters.length];
        // Example: coloured body indices by weight [3,0,5,1,6] and head [2,4] give target[3]=head
        // 2, target[0]=head 4, target[5]=head 2, target[1]=head 4, target[6]=head 2. With no
        // coloured head cluster, the loop never runs and every target stays null.
        for (int i = 0; i < bodyColoured.size() && !headColoured.isEmpty(); i++) {
            target[bodyColoured.get(i)] = headClusters[headColoured.get(i % headColoured.size())];
        }
        return new Mapping(bodyCenters, bodyClusters, target);
    }

    private static void apply(Mapping mapping, class_1011 body) {
        for (int y = 0; y < body.method_4323(); y++) {
            for (int x = 0; x < body.method_4307(); x++) {
                int abgr = body.method_4315(x, y);
                int alpha = (abgr >>> 24) & 0xFF;
                // Nearly transparent pixels are left as they are; pixels with alpha 16..127 are
                // still recoloured, although opaquePixels left them out of clustering.
                if (alpha < 16) continue;
                // NativeImage pixels are ABGR-packed ints.
                int r = abgr & 0xFF, g = (abgr >> 8) & 0xFF, b = (abgr >> 16) & 0xFF;
                // Pixels are classified against the same centres the mapping was built from, so c
                // indexes bodyClusters and target consistently.
                int c = nearest(mapping.bodyCenters, r, g, b);
                Cluster to = mapping.target[c];
                if (to == null) continue;   // not a coloured cluster - keep body pixel

                Cluster from = mapping.bodyClusters[c];
                float[] hsl = rgbToHsl(r, g, b);
                float h = to.h;                                       // head hue
                // keep the body pixel's own dark/light and saturation offsets,
                // re-based onto the head's matching cluster
                float s = clamp(hsl[1] + (to.s - from.s));
                // Lightness moves by three quarters of the cluster difference: pixel l 0.40,
                // from.l 0.50 and to.l 0.30 give 0.40 - 0.15 = 0.25. Saturation moves by the full
                // difference, and both are clamped to 0..1.
                float l = clamp(hsl[2] + (to.l - from.l) * 0.75f);
                int rgb = hslToRgb(h, s, l);
                // hslToRgb puts red in the high byte, so red and blue are swapped back into this
                // packing; the original alpha is kept.
                body.method_4305(x, y, (alpha << 24) | ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF));
            }
        }
    }

    /** Indices of the coloured regions (non-empty, not too dark, not near-white),
     *  ordered from most weight to fewest. */
    private static List<Integer> colouredByWeight(Cluster[] clusters) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < clusters.length; i++) {
            Cluster c = clusters[i];
            // Tests the cluster centre's HSL: lightness below 0.12, or lightness above 0.9 with
            // saturation below 0.2.
            if (c.weight() == 0 || c.l() < 0.12f || (c.l() > 0.9f && c.s() < 0.2f)) {
                continue; // empty, too dark, or near-white
            }
            list.add(i);
        }
        // Sorts by descending weight; List.sort is stable, so equal weights keep ascending index
        // order.
        list.sort(Comparator.comparingInt((Integer i) -> clusters[i].weight()).reversed());
        return list;
    }

    private static int[] opaquePixels(class_1011 image) {
        // Sized for every pixel, then trimmed to the n opaque ones.
        int[] out = new int[image.method_4307() * image.method_4323()];
        int n = 0;
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                int abgr = image.method_4315(x, y);
                // Only alpha 128 and above counts; the pixel is repacked as 0xRRGGBB for the
                // clustering code.
                if (((abgr >>> 24) & 0xFF) >= 128) {
                    int r = abgr & 0xFF, g = (abgr >> 8) & 0xFF, b = (abgr >> 16) & 0xFF;
                    out[n++] = (r << 16) | (g << 8) | b;
                }
            }
        }
        return Arrays.copyOf(out, n);
    }

    /** Simple k-means (RGB space, brightness-spread init), over a subsampled set. */
    private static float[][] kMeans(int[] pixels) {
        int[] sample = pixels;
        // Large images are cut to 8192 evenly spaced samples; with 16384 pixels, sample i is
        // pixels[2i]. The long cast keeps i * length from overflowing int.
        if (pixels.length > 8192) {
            sample = new int[8192];
            for (int i = 0; i < sample.length; i++) {
                sample[i] = pixels[(int) ((long) i * pixels.length / sample.length)];
            }
        }
        Integer[] byBrightness = new Integer[sample.length];
        for (int i = 0; i < sample.length; i++) byBrightness[i] = sample[i];
        // Sorting by brightness lets the starting centres spread from darkest to brightest.
        Arrays.sort(byBrightness, Comparator.comparingInt(FusionTextures::brightness));

        int k = Math.min(CLUSTERS, sample.length);
        float[][] centers = new float[k][3];
        for (int i = 0; i < k; i++) {
            // Centre i starts at the middle sample of the i-th of k equal brightness bands; 100
            // samples and k = 8 give indices 6, 18, 31, ..., 93.
            int p = byBrightness[(int) (((i + 0.5f) * byBrightness.length) / k)];
            centers[i] = new float[]{(p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF};
        }
        // Always runs exactly ten rounds, with no convergence test.
        for (int iter = 0; iter < 10; iter++) {
            float[][] sums = new float[k][3];
            int[] counts = new int[k];
            for (int p : sample) {
                int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                int c = nearest(centers, r, g, b);
                sums[c][0] += r; sums[c][1] += g; sums[c][2] += b; counts[c]++;
            }
            for (int c = 0; c < k; c++) {
                // A centre that attracted no samples keeps its previous position rather than
                // dividing by zero.
                if (counts[c] == 0) continue;
                centers[c] = new float[]{sums[c][0] / counts[c], sums[c][1] / counts[c], sums[c][2] / counts[c]};
            }
        }
        return centers;
    }

    private static Cluster[] toClusters(float[][] centers, int[] pixels) {
        int[] counts = new int[centers.length];
        for (int p : pixels) {
            // Weights count all opaque pixels, not just the subsample.
            counts[nearest(centers, (p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF)]++;
        }
        Cluster[] clusters = new Cluster[centers.length];
        for (int i = 0; i < centers.length; i++) {
            // Centres are truncated to ints before the HSL conversion.
            float[] hsl = rgbToHsl((int) centers[i][0], (int) centers[i][1], (int) centers[i][2]);
            clusters[i] = new Cluster(hsl[0], hsl[1], hsl[2], counts[i]);
        }
        return clusters;
    }

    private static int nearest(float[][] centers, int r, int g, int b) {
        int best = 0;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < centers.length; i++) {
            float dr = centers[i][0] - r, dg = centers[i][1] - g, db = centers[i][2] - b;
            float dist = dr * dr + dg * dg + db * db;
            // Uses squared RGB distance; the strict comparison sends ties to the lower index.
            if (dist < bestDist) { bestDist = dist; best = i; }
        }
        return best;
    }

    private static int brightness(int rgb) {
        // Luma weights sum to 1000, so values range over 0..255000; pure red gives 76245.
        return ((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114;
    }

    private static float clamp(float v) { return Math.max(0f, Math.min(1f, v)); }

    // --- HSL conversion -------------------------------------------------------

    private static float[] rgbToHsl(int ri, int gi, int bi) {
        float r = ri / 255f, g = gi / 255f, b = bi / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float h, s, l = (max + min) / 2f;
        float d = max - min;
        // A grey pixel gets zero hue and zero saturation.
        if (d <= 1e-6f) { h = 0f; s = 0f; }
        else {
            s = l > 0.5f ? d / (2f - max - min) : d / (max + min);
            // Hue is found in sextants 0..6 and then scaled to 0..1; pure blue (0,0,255) takes the
            // last branch, giving 4/6 ≈ 0.667. Adding 6 keeps red-max hues non-negative.
            if (max == r) h = (g - b) / d + (g < b ? 6f : 0f);
            else if (max == g) h = (b - r) / d + 2f;
            else h = (r - g) / d + 4f;
            h /= 6f;
        }
        return new float[]{h, s, l};
    }

    private static int hslToRgb(float h, float s, float l) {
        float r, g, b;
        // Zero saturation is grey, so every channel equals the lightness.
        if (s < 1e-6f) { r = g = b = l; }
        else {
            float q = l < 0.5f ? l * (1f + s) : l + s - l * s;
            float p = 2f * l - q;
            r = hue(p, q, h + 1f / 3f);
            g = hue(p, q, h);
            b = hue(p, q, h - 1f / 3f);
        }
        // Packs the result as 0xRRGGBB, with each channel rounded to 0..255.
        return (Math.round(r * 255f) << 16) | (Math.round(g * 255f) << 8) | Math.round(b * 255f);
    }

    private static float hue(float p, float q, float t) {
        // t is wrapped once into 0..1; the one-third shifts in hslToRgb keep it within -1/3..4/3
        // for hues in 0..1.
        if (t < 0f) t += 1f;
        if (t > 1f) t -= 1f;
        if (t < 1f / 6f) return p + (q - p) * 6f * t;
        if (t < 1f / 2f) return q;
        if (t < 2f / 3f) return p + (q - p) * (2f / 3f - t) * 6f;
        return p;
    }
}
