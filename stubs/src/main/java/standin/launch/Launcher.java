// The stand-in server's launcher (host): does Fabric Loader's part. Reads fabric.mod.json, adds
// its mixin config to the served Mixin library, and runs the stand-in server, the entrypoint and
// every Minecraft class from a fresh ModClassLoader whose classes Mixin weaves as they load.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    private static IMixinTransformer transformer;
    static volatile ClassLoader modClassLoader;

    /** Usage: Launcher [world folder]; console lines come from standard input. */
    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "target/world");
        run(world, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** Runs the server until stop or the end of input. */
    public static void run(Path world, BufferedReader in, PrintStream out) throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(
                Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        startMixin(mod);
        modClassLoader = new ModClassLoader(Launcher.class.getClassLoader(), transformer);
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("server").get(0).getAsString();
        Class.forName("standin.server.DedicatedServer", true, modClassLoader)
            .getMethod("run", String.class, Path.class, BufferedReader.class, PrintStream.class)
            .invoke(null, entrypoint, world, in, out);
    }

    /** Once per JVM: Mixin's transformer serves every later class loader. */
    private static synchronized void startMixin(JsonObject mod) throws Exception {
        if (transformer != null) {
            return;
        }
        MixinBootstrap.init();
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.transformerFactory.createTransformer();
    }
}
