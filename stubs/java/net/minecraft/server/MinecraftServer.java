/* Stand-in for Minecraft's integrated server: its thread (the one that built it), its tick count, the command
   dispatcher that the mods fill through CommandRegistrationCallback, and the console that shows what a player sees. */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_5455;
import net.minecraft.class_7157;

import java.io.PrintStream;

public class MinecraftServer {
    private static MinecraftServer running;

    private final Thread thread = Thread.currentThread();
    private final class_5455 registries = new class_5455();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final PrintStream out;
    private long ticks;

    public MinecraftServer(PrintStream out) {
        this.out = out;
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.field_25419);
        running = this;
    }

    public static MinecraftServer running() { return running; }

    public boolean method_18854() { return Thread.currentThread() == thread; }

    public class_5455 method_30611() { return registries; }

    public long ticks() { return ticks; }

    public void tick() { ticks++; }

    public void execute(String command, class_2168 source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    /** A line as the player reads it, its colour in brackets first. */
    public void print(class_2561 text) {
        class_5250 styled = text instanceof class_5250 m ? m : text.method_27661();
        print((styled.formatting() == null ? "" : "[" + styled.formatting().label + "] ") + text.getString());
    }

    public void print(String line) { out.println(line); }
}
