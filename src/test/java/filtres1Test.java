/*
 * JUnit tests that build the filtres1 applet under a fake host, then drive its radio buttons,
 * sliders, buttons and mouse and check the results three ways: border titles, pixels of the
 * painted panels, and return values of its numeric and formatting methods. Every test body runs
 * through surEDT on the Swing event thread and starts from a fresh applet(). peindre renders a
 * panel off-screen. couleur and texte then probe that image for a colour near a point or for a
 * string's glyph pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/**
 * Drives filtres1 as its own init() builds it. The test plays only the host's part: an AppletStub
 * whose code base is target/, where the build puts the GIFs. Runs under Xvfb.
 */
class filtres1Test
{
	/**
	 * Unlike Runnable, lets a test body throw checked exceptions.
	 */
	interface Action { void run() throws Exception; }

	/**
	 * Blocks until the body has run on the event thread. Checked exceptions reach the caller
	 * wrapped in RuntimeException. Assertion errors, which the inner catch does not take, come out
	 * of invokeAndWait wrapped in InvocationTargetException and are rethrown as themselves.
	 */
	static void surEDT(Action a) throws Throwable
	{ try { SwingUtilities.invokeAndWait(() -> { try { a.run(); } catch (Exception e) { throw new RuntimeException(e); } }); }
	  catch (InvocationTargetException e) { throw e.getCause(); }
	}

	static filtres1 applet() throws Exception
	{ URL base = new File("target").toURI().toURL();
	  ClassLoader cl = filtres1Test.class.getClassLoader();
	  // Only getImage does real work here: it loads the URL through the default Toolkit, and every
	  // other call gets null.
	  AppletContext contexte = (AppletContext) Proxy.newProxyInstance(cl, new Class<?>[] { AppletContext.class },
			(p, m, a) -> m.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL) a[0]) : null);
	  // The stub answers getCodeBase and getAppletContext and nothing else.
	  AppletStub stub = (AppletStub) Proxy.newProxyInstance(cl, new Class<?>[] { AppletStub.class },
			(p, m, a) -> m.getName().equals("getCodeBase") ? base : m.getName().equals("getAppletContext") ? contexte : null);
	  filtres1 fen = new filtres1();
	  // setStub must come before init() so that the code-base and image requests init() makes
	  // reach the proxies above.
	  fen.setStub(stub);
	  fen.init();
	  return fen;
	}

	/**
	 * Paints the component and its children at its current size. A zero width or height makes the
	 * BufferedImage constructor throw.
	 */
	static BufferedImage peindre(JComponent c)
	{ BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
	  Graphics g = im.getGraphics();
	  c.paint(g);
	  g.dispose();
	  return im;
	}

	/** True when colour c stands within 2 px of (x, y). */
	static boolean couleur(BufferedImage im, Color c, int x, int y)
	{ for (int i = x - 2; i <= x + 2; i++)
		for (int j = y - 2; j <= y + 2; j++)
		  if (im.getRGB(i, j) == c.getRGB()) return true;
	  // None of the 25 pixels matched. Exact equality works because TYPE_INT_RGB pixels read back
	  // opaque, as do the test's colours.
	  return false;
	}

	/** True when every pixel of s, drawn alone at (x, y), is painted in im too. */
	static boolean texte(BufferedImage im, String s, Font f, Color c, int x, int y)
	{ BufferedImage ref = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_RGB);
	  Graphics g = ref.getGraphics();
	  g.setColor(Color.white); g.fillRect(0, 0, im.getWidth(), im.getHeight());
	  g.setFont(f); g.setColor(c); g.drawString(s, x, y); g.dispose();
	  // n counts the reference glyph pixels. The check goes one way only, so extra ink in im
	  // around the text is ignored.
	  int n = 0;
	  for (int i = 0; i < im.getWidth(); i++)
		for (int j = 0; j < im.getHeight(); j++)
		  if (ref.getRGB(i, j) == c.getRGB()) { n++; if (im.getRGB(i, j) != c.getRGB()) return false; }
	  // Returns false when the string left no pixel of colour c in the reference, for example an
	  // empty string.
	  return n > 0;
	}

	/**
	 * Throws ClassCastException if the component's border is not a TitledBorder.
	 */
	static String titre(JComponent c) { return ((TitledBorder) c.getBorder()).getTitle(); }

	@Test
	void demarrage() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		assertEquals(950, fen.getWidth()); assertEquals(590, fen.getHeight());
		assertEquals(" Courbes ", titre(fen.courbes));
		assertEquals("Réglages", titre(fen.reglages));
		assertEquals(" Oscillogrammes ", titre(fen.ecran));
		assertEquals(10, fen.reglages.getComponentCount());
		// Frequencies show three significant figures with a decimal comma.
		assertEquals(" f0 = 1,00 kHz ", titre(fen.jsf0));
		assertEquals(" f = 1,00 kHz ", titre(fen.jsf));
		assertEquals(" A = 1.0 ", titre(fen.jsA));
		assertTrue(fen.chx_K1.isSelected());
		BufferedImage im = peindre(fen.courbes);
		assertTrue(couleur(im, fen.rouge, 90, 120));   // gain 0 dB well below f0
		assertTrue(couleur(im, fen.rouge, 340, 390));  // phase -84° at 10 f0
		assertTrue(couleur(im, fen.vert, 240, 126));   // -3 dB at f = f0
		assertTrue(couleur(im, fen.vert, 240, 360));   // -45° at f = f0
	  });
	}

	@Test
	void choixDuFiltre() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		// Index c-1 holds the button that sets choix to c.
		JRadioButton[] boutons = { fen.chx_K1, fen.chx_K2, fen.chx_K3 };
		// axe du gain, axe de phase, phase et gain rouges à 10 f0, point vert du gain à f0,
		// marche bleue de l'asymptote de phase, premières graduations du gain et de la phase
		int[][] y = { { 120, 325, 390, 160, 126, 380 }, { 120, 395, 391, 120, 126, 340 }, { 200, 395, 330, 160, 194, 380 } };
		String[][] graduations = { { "40", "0" }, { "40", "90" }, { "80", "90" } };
		for (int c = 3; c >= 1; c--)  // passe bas last, as it starts selected
		{ boutons[c - 1].doClick();
		  // The click sets choix through the applet's own listener.
		  assertEquals(c, fen.choix);
		  BufferedImage im = peindre(fen.courbes);
		  // Each row of y gives, for one filter, the probe heights listed in the comment above.
		  int[] v = y[c - 1];
		  assertTrue(couleur(im, Color.black, 545, v[0]) && couleur(im, Color.black, 545, v[1]), "axes " + c);
		  assertTrue(couleur(im, fen.rouge, 340, v[2]) && couleur(im, fen.rouge, 340, v[3]), "courbes " + c);
		  assertTrue(couleur(im, fen.vert, 240, v[4]) && couleur(im, fen.vert, 240, 360), "point " + c);
		  assertTrue(couleur(im, Color.blue, 240, v[5]), "asymptote " + c);
		  assertTrue(texte(im, graduations[c - 1][0], fen.fD012, Color.black, 20, 45), "gain " + c);
		  // The single-digit "0" of filter 1 is probed 6 px further right than the two-digit "90"
		  // of the others.
		  assertTrue(texte(im, graduations[c - 1][1], fen.fD012, Color.black, c == 1 ? 26 : 20, 330), "phase " + c);
		}
	  });
	}

	@Test
	void curseurF0() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		// Initially the slider gives 1,00 kHz, and 300 gives 10,0 kHz. The title now has no
		// trailing space.
		fen.jsf0.setValue(300);
		assertEquals(" f0 = 10,0 kHz", titre(fen.jsf0));
		BufferedImage im = peindre(fen.courbes);
		assertTrue(couleur(im, fen.rouge, 340, 360));  // -45° now at 10 kHz
		// The blue step moves from x 240 to x 340, 100 px for the tenfold rise of f0.
		assertTrue(couleur(im, Color.blue, 340, 380));
		assertFalse(couleur(im, Color.blue, 240, 380));
	  });
	}

	@Test
	void curseurF() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		fen.jsf.setValue(300);
		assertEquals(" f = 10,0 kHz", titre(fen.jsf));
		BufferedImage im = peindre(fen.courbes);
		assertTrue(couleur(im, fen.vert, 340, 160) && couleur(im, fen.vert, 340, 390));
		im = peindre(fen.ecran2);
		// 100 is the period of 10 kHz counted in microseconds.
		assertEquals(100.0, fen.T, 1e-9);
		assertTrue(texte(im, "BdT : 10 \u00b5s/div", fen.fD112, fen.bleu, 15, 233));
		// At ten times f0, 1/√101 ≈ 0.0995 is shown to three figures as 0,100.
		assertTrue(texte(im, "\u00dbs =0,100", fen.fD112, fen.orange, 225, 233));
	  });
	}

	@Test
	void curseurA() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		// Slider positions 200, 0 and 100 give A = 10, -10 and 0.1.
		fen.jsA.setValue(200);
		assertEquals(" A = 10.0 ", titre(fen.jsA));
		assertTrue(couleur(peindre(fen.courbes), fen.rouge, 90, 80));    // +20 dB
		fen.jsA.setValue(0);
		assertEquals(" A = -10.0 ", titre(fen.jsA));
		assertTrue(couleur(peindre(fen.courbes), fen.rouge, 340, 530));  // -84° - 180°
		fen.jsA.setValue(100);
		assertEquals(" A = 0.1 ", titre(fen.jsA));
		assertTrue(couleur(peindre(fen.courbes), fen.rouge, 90, 160));   // -20 dB
	  });
	}

	@Test
	void oscillogrammes() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		// jb2 switches the screen to Relations and jb1 switches it back, so the oscillogram is
		// repainted fresh.
		fen.jb2.doClick();
		fen.jb1.doClick();
		assertEquals(" Oscillogrammes ", titre(fen.ecran));
		BufferedImage im = peindre(fen.ecran2);
		assertTrue(couleur(im, fen.vert, 75, 60));     // 1 V crest a quarter period in
		assertTrue(couleur(im, fen.orange, 112, 78));  // 0,707 V, 45° later
		assertTrue(texte(im, "BdT : 0,1 ms/div", fen.fD112, fen.bleu, 15, 233));
		assertTrue(texte(im, "\u00dbe = 1 V", fen.fD112, fen.vert, 130, 233));
		assertTrue(texte(im, "\u00dbs =0,707", fen.fD112, fen.orange, 225, 233));
		// Column i of a trace runs only between the samples i-1, i and i+1.
		Color[] teintes = { fen.vert, fen.orange };
		// The input has amplitude 1 and no shift. The output takes the modulus and phase of the
		// transfer function at the current f.
		double[] amp = { 1, fen.T(fen.ff) }, dec = { 0, fen.phe(fen.ff) };
		for (int t = 0; t < 2; t++)
		  for (int i = 1; i < 299; i++)
		  { int[] y = new int[3];
			// One period spans 300 columns, 1 V is 60 px, and the zero line is row 120. Integer
			// truncation matches the drawing.
			for (int k = 0; k < 3; k++) y[k] = 120 - (int) (60 * amp[t] * Math.sin(2 * Math.PI * (i - 1 + k) / 300 + dec[t]));
			// Rows 50 to 189 are scanned, and only pixels in the trace's colour are checked
			// against the neighbouring samples.
			for (int j = 50; j < 190; j++)
			  if (im.getRGB(i, j) == teintes[t].getRGB())
				assertTrue(Math.min(y[0], Math.min(y[1], y[2])) <= j && j <= Math.max(y[0], Math.max(y[1], y[2])), "trace " + t + " colonne " + i);
		  }
	  });
	}

	@Test
	void relations() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		JRadioButton[] boutons = { fen.chx_K1, fen.chx_K2, fen.chx_K3 };
		// The order follows the buttons, so noms[c - 1] is the figure for choix c.
		String[] noms = { "f_1_bas.gif", "f_1_haut.gif", "f_1_ibas.gif" };
		for (int c = 1; c <= 3; c++)
		{ boutons[c - 1].doClick();
		  fen.jb2.doClick();
		  assertEquals(" Relations ", titre(fen.ecran));
		  // Waits until the image has fully loaded, otherwise painting could draw a partial or
		  // empty figure.
		  MediaTracker mt = new MediaTracker(fen);
		  mt.addImage(fen.ima[c], 0);
		  mt.waitForAll();
		  assertFalse(mt.isErrorAny(), noms[c - 1]);
		  // Reference pixels are read straight from the file in target, then compared one by one
		  // at offset (67, 13) in the panel.
		  BufferedImage gif = ImageIO.read(new File("target", noms[c - 1]));
		  assertEquals(gif.getWidth(), fen.ima[c].getWidth(null));
		  BufferedImage im = peindre(fen.ecran2);
		  for (int i = 0; i < gif.getWidth(); i++)
			for (int j = 0; j < gif.getHeight(); j++)
			  assertEquals(gif.getRGB(i, j), im.getRGB(67 + i, 13 + j), noms[c - 1]);
		}
	  });
	}

	@Test
	void clicSouris() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		// dispatchEvent delivers the click synchronously, so the fields are already set when the
		// assertions run.
		fen.dispatchEvent(new MouseEvent(fen, MouseEvent.MOUSE_CLICKED, 0, 0, 123, 45, 1, false));
		assertEquals(123, fen.sX);
		assertEquals(45, fen.sY);
	  });
	}

	@Test
	void fonctionsDeTransfert() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		// yA is 40·log10 2, the asymptote level that goes with |A| = 2.
		double r2 = Math.sqrt(2), yA = 40 * Math.log10(2), pi = Math.PI;
		// |T| à f0, phase à f0, asymptote une décade avant et après f0, par filtre
		double[][] attendu = { { 2 / r2, -pi / 4, yA, yA - 40 }, { 2 / r2, pi / 4, yA - 40, yA }, { 2 * r2, pi / 4, yA, yA + 40 } };
		for (int c = 1; c <= 3; c++)
		  for (double a = 2; a >= -2; a -= 4)
		  { fen.choix = c; fen.A = a;
			double[] v = attendu[c - 1];
			String cas = "choix " + c + ", A = " + a;
			// Position 200 is f0, and 100 and 300 lie one step on either side. The modulus ignores
			// the sign of A, while a negative A subtracts π from the phase.
			assertEquals(v[0], fen.T(200), 1e-9, cas);
			assertEquals(40 * Math.log10(v[0]), fen.G(200), 1e-9, cas);
			assertEquals(v[1] - (a < 0 ? pi : 0), fen.phe(200), 1e-9, cas);
			assertEquals(v[2], fen.Gas(100), 1e-9, cas);
			assertEquals(v[3], fen.Gas(300), 1e-9, cas);
		  }
	  });
	}

	@Test
	void affichageDesNombres() throws Throwable
	{ surEDT(() -> {
		filtres1 fen = applet();
		// affHz keeps three significant figures and switches to kHz from 1000 and to MHz from 1e6.
		assertEquals("1,00 MHz", fen.affHz(1e6));
		assertEquals("123 kHz", fen.affHz(123456));
		assertEquals("12,3 kHz", fen.affHz(12345));
		assertEquals("1,00 kHz", fen.affHz(1000));
		assertEquals("999 Hz", fen.affHz(999));
		// These pin the exact strings, including the point in the first case and the "- " sign
		// spacing.
		assertEquals("0.050", fen.arrondi(0.05, 3, 0));
		assertEquals("0,5", fen.arrondi(0.5, 1, 1));
		assertEquals("12,35", fen.arrondi(12.345, 2, 1));
		assertEquals("- 1,50", fen.arrondi(-1.5, 2, 0));
		// chiff3 gives three significant figures with a decimal comma.
		assertEquals("123", fen.chiff3(123.4));
		assertEquals("12,3", fen.chiff3(12.34));
		assertEquals("1,23", fen.chiff3(1.234));
		assertEquals("0,707", fen.chiff3(0.7071));
	  });
	}
}
