/*
 * Runs console sessions that print texture lookups and decoded form updates, and checks the
 * generated fused texture against the body and head images. A "texture:" line maps a texture id to
 * an image file path, which is read back with ImageIO. The form-update test builds its own Console
 * over a captured stream so it can read the party listing mid-session and reuse a token from it in
 * later commands.
 */
package com.valneria.cobblefusion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Console;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** J11 and J12 on the client in the same JVM. */
class ClientJobsTest {

    /**
     * Group 1 is the texture id and group 2 the path of the image file written for it.
     */
    private static final Pattern TEXTURE = Pattern.compile("texture: (\\S+) -> (\\S+)");

    /**
     * Takes only the hue, a value from 0 to 1, from the RGB channels and ignores alpha.
     */
    private static float hue(int argb) {
        return Color.RGBtoHSB((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, null)[0];
    }

    @Test
    void fusedTextureIsTheBodyShapeInTheHeadsColours() throws Exception {
        // The first lookup happens before fusing, so it gives the body's own texture. The second
        // gives the generated fused id.
        String out = Console.run("give charmander", "give pikachu", "texture 1", "/fusion fuse 1 2", "texture 1");
        Matcher m = TEXTURE.matcher(out);
        assertTrue(m.find(), out);
        assertEquals("cobblemon:textures/pokemon/charmander.png", m.group(1));
        BufferedImage body = ImageIO.read(Path.of(m.group(2)).toFile());
        assertTrue(m.find(), out);
        assertTrue(m.group(1).matches("cobblefusion:fused/[0-9a-f]+"), out);
        BufferedImage fused = ImageIO.read(Path.of(m.group(2)).toFile());
        BufferedImage head = ImageIO.read(ClientJobsTest.class.getResource("/assets/cobblemon/textures/pokemon/pikachu.png"));
        for (int y = 0; y < body.getHeight(); y++) {
            for (int x = 0; x < body.getWidth(); x++) {
                // The unsigned shift yields alpha as 0 to 255. Equal alpha at every pixel means
                // the fused image keeps the body's outline exactly.
                assertEquals(body.getRGB(x, y) >>> 24, fused.getRGB(x, y) >>> 24, "alpha at " + x + "," + y);
            }
        }
        // The body's orange main colour takes the head's yellow hue.
        assertEquals(hue(head.getRGB(16, 12)), hue(fused.getRGB(16, 12)), 0.02f);
        // The fused hue must also differ from the body's own hue by more than 0.05. This shows the
        // 0.02 match with the head is not simply the body's colour left unchanged.
        assertTrue(Math.abs(hue(body.getRGB(16, 12)) - hue(fused.getRGB(16, 12))) > 0.05f);
    }

    @Test
    void headWithoutTextureKeepsTheBodyTexture() throws Exception {
        String out = Console.run("give charmander", "give pidgey", "/fusion fuse 1 2", "texture 1");
        // With Pidgey as the head, the lookup after fusing still names Charmander's texture and no
        // generated fused id.
        assertTrue(out.contains("texture: cobblemon:textures/pokemon/charmander.png"), out);
    }

    @Test
    void formUpdateForTheRemovedHeadDecodesToAPlaceholder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        console.tick("give charmander");
        console.tick("give pikachu");
        console.tick("party");
        // The last token on Pikachu's party line is the id that is then sent in formupdate.
        Matcher head = Pattern.compile("2: Pikachu .* \\| (\\S+)\n").matcher(bytes.toString(StandardCharsets.UTF_8));
        assertTrue(head.find());
        console.tick("formupdate " + head.group(1));
        console.tick("/fusion fuse 1 2");
        // By now Pikachu has left the party as the head. The same id decodes as form Normal for
        // Charmander, the fused body, instead of for Pikachu.
        console.tick("formupdate " + head.group(1));
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("decoded: form Normal for Pikachu " + head.group(1)), out);
        assertTrue(out.contains("> formupdate " + head.group(1) + "\ndecoded: form Normal for Charmander "), out);
    }
}
