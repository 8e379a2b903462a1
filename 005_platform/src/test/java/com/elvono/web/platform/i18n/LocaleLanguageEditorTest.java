/*
 * Edits the shipped messages file through the editor's text area, saves it, and reloads the result
 * with Properties to check what was kept and how it was encoded. A background thread disposes the
 * dialog that save opens. The file's original bytes are written back in finally, whatever the
 * outcome.
 */
package com.elvono.web.platform.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (the README's test command runs under Xvfb). */
public class LocaleLanguageEditorTest {

	@Test
	public void anEditedFileIsSavedWithItsLinesAndWithoutTheMalformedOne() throws Exception {
		// Reads the resource as a file on disk, so the classes must come from a directory, not a
		// jar.
		Path file = Paths.get(LocaleLanguageEditor.class.getResource("messages.properties").toURI());
		byte[] original = Files.readAllBytes(file);
		// Closes the dialog that tells how the save went.
		Thread closer = new Thread(() -> {
			// Polls every 100 ms until interrupt() wakes the sleep; as a daemon thread it never
			// keeps the JVM alive.
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing())
						SwingUtilities.invokeLater(w::dispose);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
		try {
			LocaleLanguageEditor editor = new LocaleLanguageEditor();
			String text = editor.text.getText();
			assertTrue(text.contains("page_sys_roles_label_1=Roles\r\n"));
			// The appended lines check the edge cases: a line with no '=' is dropped, a value
			// keeps everything after the first '=', and an empty value is kept.
			editor.text.setText(text.replace("page_sys_roles_label_1=Roles", "page_sys_roles_label_1=R\u00f4les")
					+ "a line without an equals sign\r\nadded_key=Added\r\nformula=a=b\r\nempty_key=\r\n");
			editor.save();
			Properties saved = new Properties();
			try (InputStream is = Files.newInputStream(file)) {
				saved.load(is);
			}
			assertEquals("R\u00f4les", saved.getProperty("page_sys_roles_label_1"));
			assertEquals("Added", saved.getProperty("added_key"));
			assertEquals("a=b", saved.getProperty("formula"));
			assertEquals("", saved.getProperty("empty_key"));
			assertNull(saved.getProperty("a line without an equals sign"));
			// A key the edit did not touch must survive the save.
			assertEquals("Menus", saved.getProperty("page_sys_menus_title"));
			String stored = new String(Files.readAllBytes(file), "ISO-8859-1");
			// The stored file is Latin-1, so ô is written as an escape with upper-case hex.
			assertTrue(stored.contains("R\\u00F4les"));
			assertFalse(stored.contains("without"));
			assertTrue(editor.text.getText().contains("added_key=Added"));
			editor.dispose();
		} finally {
			closer.interrupt();
			Files.write(file, original);
		}
	}
}
