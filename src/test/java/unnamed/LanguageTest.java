package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every key the client reads as a text (in its code, .gui layouts, tutorials, .rch files and the key
 * names of the controls files) has its text in data/lang/astronoid.lng; the controls' lg_ctrl_*_key and
 * _altkey names are settings, not texts.
 */
public class LanguageTest {

	@Test
	public void everyKeyReadHasItsText() throws IOException {
		Language.loadLanguages("data/lang/astronoid.lng");
		Language.setLanguage("english");
		Pattern key = Pattern.compile("\\blg_\\w+");
		List<String> missing = new ArrayList<String>();
		for (String dir : new String[] { "src/main/java", "data/gui", "data/tutorials", "rch", "cfg" }) {
			try (Stream<Path> files = Files.walk(Paths.get(dir))) {
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					Matcher m = key.matcher(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
					while (m.find())
						if (!m.group().matches(".*_(alt)?key") && Language.translate(m.group()).equals(m.group()))
							missing.add(file + ": " + m.group());
				}
			}
		}
		assertEquals(new ArrayList<String>(), missing);
	}

	/** A player's or a team's name goes into its text as it is, whatever its characters. */
	@Test
	public void namesGoIntoTheTextsAsTheyAre() {
		Language.loadLanguages("data/lang/astronoid.lng");
		Language.setLanguage("english");
		assertEquals("Pilot Ca$h", Language.translateWithString("lg_astro_raceresult_pilote", "Ca$h"));
		assertEquals("Best time of Ca$h on Asteroid belt",
				Language.translateWithTwoStrings("lg_astro_raceresult_absrecordshiptrack", "Ca$h", "Asteroid belt"));
	}

	/** A language file that can't be read stops the client's language load, on a client run without -ea too. */
	@Test
	public void aLanguageFileThatCannotBeReadStopsTheLoad() throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() },
				ClassLoader.getPlatformClassLoader());
		loader.setDefaultAssertionStatus(false);
		try {
			loader.loadClass("unnamed.Language").getMethod("loadLanguages", String.class).invoke(null, "data/lang/missing.lng");
			fail("loaded");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("Unable to load language file: "));
		}
		loader.close();
	}
}
