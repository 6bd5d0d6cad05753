package com.solbenia.start;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app inside Robolectric, the way Android would, and drives it as a finger would.
 * It checks nothing: it prints what each screen shows and writes a screenshot.
 *
 * <pre>
 * Start [--db FILE.json] [--location LAT,LNG|off] [--offline] [--screenshot FILE.png] [--log] ACTION...
 * </pre>
 * The actions (performed in order, see README.md): tap:ID, tap:ID@X,Y, tap:@Text, pull:ID, up, back, launch, row:N,
 * row:ID=N, type:ID=text, seek:ID=value, select:ID=position, wait[:seconds], notification[:N], push:key=value;key=value...
 *
 * This class runs outside the sandbox (real clock, real files): it prepares the database file and the
 * arguments, hands them to {@link StartSession} as system properties and runs that class through JUnitCore.
 */
public final class Start {

    /** "date": "-2h" (also s, m, d) in the database file or a push message: that long before now. */
    private static final Pattern RELATIVE_DATE = Pattern.compile("(\"date\"\\s*:\\s*)\"-?(\\d+)\\s*([smhd])\"");
    /**
     * Push actions are key=value pairs separated by ';', so a date ends at ';' or at the end of
     * the text. The lookahead leaves the ';' in place.
     */
    private static final Pattern RELATIVE_PUSH_DATE = Pattern.compile("(date=)-?(\\d+)([smhd])(?=;|$)");

    public static void main(String[] args) throws Exception {
        // One clock reading is used for every relative date and for start.now, so they all agree.
        final long now = System.currentTimeMillis();
        final List<String> actions = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--db":
                    // args[++i] takes the next argument as the value. A flag given last with no
                    // value throws ArrayIndexOutOfBoundsException.
                    String json = Files.readString(Path.of(args[++i]), StandardCharsets.UTF_8);
                    // Writes a rewritten copy, removed when the JVM exits. The given file is not
                    // changed.
                    Path seeded = Files.createTempFile("start-db", ".json");
                    seeded.toFile().deleteOnExit();
                    Files.writeString(seeded, relativeDates(RELATIVE_DATE, json, now), StandardCharsets.UTF_8);
                    System.setProperty("firebase.database.json", seeded.toAbsolutePath().toString());
                    break;
                case "--location":
                    System.setProperty("start.location", args[++i]);
                    break;
                case "--offline":
                    System.setProperty("start.offline", "true");
                    break;
                case "--screenshot":
                    System.setProperty("start.screenshot", args[++i]);
                    break;
                case "--log":
                    System.setProperty("robolectric.logging", "stdout");
                    break;
                case "-h":
                case "--help":
                    System.out.println("Start [--db FILE.json] [--location LAT,LNG|off] [--offline] [--screenshot FILE.png] [--log] ACTION...\n"
                            + "actions: tap:ID | tap:ID@X,Y | tap:@Text | pull:ID | up | back | launch | row:N | row:ID=N\n"
                            + "         type:ID=text | seek:ID=value | select:ID=position | wait[:seconds] | notification[:N]\n"
                            + "         push:key=value;key=value...");
                    return;
                default:
                    // Only push: actions get their dates rewritten. Other actions pass through as
                    // typed.
                    actions.add(args[i].startsWith("push:") ? relativeDates(RELATIVE_PUSH_DATE, args[i], now) : args[i]);
            }
        }
        System.setProperty("start.now", Long.toString(now));
        // Joined with U+001F because actions may contain commas, semicolons and spaces.
        System.setProperty("start.actions", String.join("\u001f", actions));
        // Sets only a default. A value already given with -D is kept.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // Robolectric leaves its looper threads behind: end the JVM with the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Replaces each relative date the pattern finds by the epoch milliseconds it means. */
    static String relativeDates(Pattern pattern, String text, long now) {
        Matcher m = pattern.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            // The pattern admits only s, m, h and d, so the default covers d.
            long unit = switch (m.group(3)) {
                case "s" -> 1000L;
                case "m" -> 60_000L;
                case "h" -> 3_600_000L;
                default -> 86_400_000L;
            };
            // The sign is ignored, so "2h" and "-2h" both mean before now. With now 10,000,000, 2h
            // gives 10,000,000 - 7,200,000 = 2,800,000. quoteReplacement keeps the text of group 1
            // literal.
            m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + (now - Long.parseLong(m.group(2)) * unit)));
        }
        m.appendTail(out);
        return out.toString();
    }
}
