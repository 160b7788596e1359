package de.cyvivex.algorithmen.storage;

import de.daltalia.abstracttools.TreeNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Simuliert ein Speichermedium, um darauf elementare Lese- und Schreibzugriffe
 * (get und set) zu ermöglichen. Die Daten werden farblich dargestellt.
 */
public class Storage {
	/**
	 * Hauptfenster.
	 */
	private JFrame mainWindow;

	/**
	 * "Rohe" Größe des Darstellungsbereichs in Pixeln.
	 */
	private Dimension rawSize;

	/**
	 * Größe des Rasters in Datenelementen (Spalten x Zeilen).
	 */
	private Dimension gridSize;

	/**
	 * Graphikpuffer, enthält Darstellung der gesamten Daten.
	 */
	private BufferedImage viewPort;

	/**
	 * Farbwerte für den Hintergrund.
	 */
	private int[] background;

	/**
	 * Hält die Daten des Speichermediums.
	 */
	private int[] data;

	/**
	 * Zahl der Pixel, die bei der Darstellung ein Datenelement belegt (Höhe)
	 */
	private int pixelHeight;

	/**
	 * Zahl der Pixel, die bei der Darstellung ein Datenelement belegt (Breite)
	 */
	private int pixelWidth;

	/**
	 * Seeded with the current time, so the shuffled order differs from run to run.
	 */
	private Random rand = new Random(new Date().getTime());

	private StoragePanel panel;

	/**
	 * Counts all Storage instances; used only to number window titles.
	 */
	private static int counter = 0;

	/**
	 * Wartedauer in Millisekunden bei Zugriffen, 0 - keine Verzögerung
	 */
	private static int delay = 0;

	/**
	 * Knoten im Szene-Baum, der den Platz dieses Fensters auf dem Bildschirm hält.
	 */
	private TreeNode myScreenPositionNode;

	/**
	 * Shared by all instances: a tree of screen rectangles, rooted at the full screen, from which
	 * every window gets its place.
	 */
	private static TreeNode screenRoot = initScreenTree();

	/**
	 * Hält Größe des virtuellen Bildschirms (für die Anzeigen)
	 */
	Dimension screenSize;

	/**
	 * Standardmodus ist die farbliche (Rot-Grün-Blau) Darstellung der Daten.
	 */
	private int mode = 0;

	private static TreeNode initScreenTree() {
		final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		final ScreenPosition initPosi = new ScreenPosition(0, 0, dim.width, dim.height);
		return new TreeNode("root", initPosi);
	}

	/**
	 * Oberfläche erzeugen, in der Daten dargestellt werden. Erzeugt auch
	 * quadratischen Datenbereich in der Größe oder etwas größer als size.
	 *
	 * @param size Größe des Datenfelds
	 */
	public Storage(final int size) {
		// Größte ganze Zahl, deren Quadrat <= size
		int cols = (int) Math.sqrt(size);
		int rows = cols;
		// Widens the grid until it holds size cells, e.g. size 60000: 244 rows, 246 columns, 24
		// spare cells.
		while (cols * rows < size) {
			cols++;
		}
		// Bestimmen der Größe der Darstellung
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Each cell is 1 to 20 pixels per side, so the grid takes about half the screen at most;
		// e.g. screen height 1080 and 244 rows give 2 pixels.
		init(cols, rows, Math.max(1, Math.min(20, screenSize.height / (rows * 2))),
				Math.max(1, Math.min(20, screenSize.width / (cols * 2))), size, 0);
	}

	private void init(final int width, final int height, final int pixelHeight, final int pixelWidth,
			final int dataSize, final int sortingMethod) {
		this.gridSize = new Dimension(width, height);
		this.rawSize = new Dimension(width * pixelWidth, height * pixelHeight);
		// Throws RuntimeException when no free screen rectangle is large enough.
		this.myScreenPositionNode = allocSpaceForNewStorage(rawSize.width, rawSize.height);
		final ScreenPosition myScreenPosition = (ScreenPosition) this.myScreenPositionNode.getValue();
		this.viewPort = new BufferedImage(rawSize.width, rawSize.height, BufferedImage.TYPE_3BYTE_BGR);
		this.pixelHeight = pixelHeight;
		this.pixelWidth = pixelWidth;
		this.panel = new StoragePanel(rawSize.width, rawSize.height);
		counter++;
		this.mainWindow = new JFrame("Storage " + counter);
		this.mainWindow.setLocation(myScreenPosition.upperLeftX, myScreenPosition.upperLeftY);
		// Closing any storage window ends the whole program.
		this.mainWindow.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		this.mainWindow.getContentPane().add(panel);
		this.mainWindow.pack();
		// Initialisiere Felder
		this.data = new int[dataSize];
		// One entry per pixel; copied into the view port before every redraw.
		this.background = new int[rawSize.width * rawSize.height];
		setBackgroundColor(0, 0, 0);
		clearViewPort();
		// Erzeugt Startdaten entsprechend Option
		if (sortingMethod == 0) {
			// The constructor always passes 0, so data starts evenly spread and is then shuffled.
			initSmoothData(true);
			permuteDataRandomly();
		} else {
			initSmoothData(sortingMethod == 1);
		}
		this.mainWindow.setVisible(true);
	}

	private class StoragePanel extends JPanel {
		public StoragePanel(final int width, final int height) {
			this.setPreferredSize(new Dimension(width, height));
		}

		@Override
		protected void paintComponent(final Graphics g) {
			super.paintComponent(g);
			draw(g);
		}
	}

	/**
	 * Element Nr. index wird auf Wert value gesetzt.
	 *
	 * @param index Position des Elements im Datenfeld
	 * @param value Wert, auf den es gesetzt wird.
	 */
	public void set(final int index, final int value) {
		if (index >= 0 && index < data.length) {
			// Stores the decoded value; get encodes it again, so writing back a value taken from
			// get keeps the original.
			data[index] = decrypt(value);
			delay();
			// Every write waits and requests a repaint; reads only wait.
			this.redraw();
		} else {
			throw new IllegalArgumentException("Der Index " + index
					+ " liegt außerhalb des gültigen Datenbereichs (0 - " + data.length + ").");
		}
	}

	/**
	 * Liest das Element Nr. index aus.
	 *
	 * @param index Position des Elements im Datenfeld
	 * @return Wert, der dort steht.
	 */
	public int get(final int index) {
		if (index >= 0 && index < data.length) {
			delay();
			// Callers only see encoded values; order them with inRelation, not with < or >.
			return encrypt(data[index]);
		} else {
			throw new IllegalArgumentException("Der Index " + index
					+ " liegt außerhalb des gültigen Datenbereichs (0 - " + data.length + ").");
		}
	}

	/**
	 * Liefert die Länge des Datenbereichs.
	 *
	 * @return Länge des Datenbereichs
	 */
	public int length() {
		return data.length;
	}

	private static int encrypt(final int in) {
		return in ^ 0x5555;
	}

	private static int decrypt(final int in) {
		// Same XOR both ways, so encrypt and decrypt undo each other.
		return in ^ 0x5555;
	}

	private int exp(final int base, final int exp) {
		final int modul = 1402;
		if (exp == 1) {
			return base;
		} else if (exp == 0) {
			return 1;
		}
		int z;
		if (exp % 2 == 0) {
			final int e2 = exp / 2;
			z = exp(base, e2);
			return z * z % modul;
		} else {
			z = exp(base, exp - 1);
			return base * z % modul;
		}
	}

	/**
	 * Wartet die eingestellte Zeit.
	 */
	private static void delay() {
		try {
			Thread.sleep(delay);
		} catch (final InterruptedException e) {
			// An interruption is only printed; the access continues.
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Stellt fest, ob zwei Elemente in Sortierordnung zueinander stehen.
	 *
	 * @param value1 Erster zu vergleichender Wert
	 * @param value2 Zweiter zu vergleichender Wert
	 */
	public static boolean inRelation(final int value1, final int value2) {
		// Comparisons cost a delay just like reads and writes.
		delay();
		// Decodes both arguments, so it expects values obtained from get.
		if (decrypt(value1) <= decrypt(value2)) {
			return true;
		}
		return false;
	}

	/**
	 * Definiere Wartezeit für Lese- und Schreibzugriffe
	 *
	 * @param d Wartezeit in Millisekunden, 0 belegt keine Zeit
	 */
	public static void setDelay(final int d) {
		delay = d;
	}

	/**
	 * Wartezeit in Millisekunden für Datenoperationen (Lese- und Schreibzugriffe).
	 * 0 belegt keine Zeit.
	 *
	 * @param d
	 * @return
	 */
	public static int getDelay(final int d) {
		return delay;
	}

	/**
	 * Definiere RGB-Farbe für den Hintergrund.
	 *
	 * @param red   Rotanteil
	 * @param green Grünanteil
	 * @param blue  Blauanteil
	 */
	private void setBackgroundColor(final int red, final int green, final int blue) {
		final Color c = new Color(red, green, blue);
		this.prepareBackground(c);
	}

	private void prepareBackground(final Color c) {
		final int colorCode = getColorCode(c);
		for (int i = 0; i < rawSize.height * rawSize.width; i++) {
			background[i] = colorCode;
		}
	}

	/**
	 * Zeichnet den Datenbereich.
	 *
	 * @param g Graphics-Objekt, das zum Zeichnen benutzt wird.
	 */
	private void draw(final Graphics g) {
		if (mode == 0) {
			drawColorMode(g);
		}
	}

	private void drawColorMode(final Graphics g) {
		// Lösche den eigentlichen Zeichnbereich
		clearViewPort();
		// Pixel zeichnen (Daten anzeigen)
		int pointer = 0;
		for (int y = 0; y < gridSize.height; y++) {
			for (int x = 0; x < gridSize.width; x++) {
				// The grid can hold more cells than data; the spare cells get a fixed filler
				// color.
				if (pointer < data.length) {
					drawPix(x, y, data[pointer]);
				} else {
					drawPix(x, y, Color.RED);
				}
				pointer++;
			}
		}
		g.drawImage(viewPort, 0, 0, null);
	}

	/**
	 * Zeichne Pixel an Stelle [x,y] mit dem Farbwert.
	 *
	 * @param x   Richtung von links nach rechts
	 * @param y   Richtung von oben nach unten
	 * @param col Farbwert des Datenelements
	 */
	private void drawPix(final int x, final int y, final int col) {
		final int xOff = x * pixelWidth;
		final int yOff = y * pixelHeight;
		for (int i = 0; i < pixelWidth; i++) {
			for (int j = 0; j < pixelHeight; j++) {
				// Each data element fills a pixelWidth by pixelHeight block.
				viewPort.setRGB(xOff + i, yOff + j, dataToColorCode(col));
			}
		}
	}

	/**
	 * Zeichne Pixel an Stelle [x,y] mit der Farbe.
	 *
	 * @param x   Richtung von links nach rechts
	 * @param y   Richtung von oben nach unten
	 * @param col Farbe für das Datenelement
	 */
	private void drawPix(final int x, final int y, final Color col) {
		final int xOff = x * pixelWidth;
		final int yOff = y * pixelHeight;
		for (int i = 0; i < pixelWidth; i++) {
			for (int j = 0; j < pixelHeight; j++) {
				viewPort.setRGB(xOff + i, yOff + j, getColorCode(col));
			}
		}
	}

	/**
	 * Übersetzt Dateninteger in Color-Code für die Java-Graphiksysteme.
	 *
	 * @param data Das zu übersetzende Datum
	 * @return Farbcode für die Java-Klassen
	 */
	private int dataToColorCode(final int data) {
		return getColorCode(getRed(data), getGreen(data), getBlue(data));
	}

	/**
	 * Liefert den Farbcode der Farbe in RGB-Anordnung, wie setRGB ihn erwartet.
	 *
	 * @param c Die zu übersetzende Farbe
	 * @return Übersetzte Farbe.
	 */
	private int getColorCode(final Color c) {
		// Red lands in bits 16 to 23, blue in the low byte.
		return (c.getRed() << 16) + (c.getGreen() << 8) + c.getBlue();
	}

	/**
	 * Setzt den Farbcode aus den einzelnen Anteilen zusammen (erster Anteil in den
	 * oberen Bits).
	 *
	 * @param red   Der Rot-Anteil.
	 * @param green Der Grün-Anteil.
	 * @param blue  Der Blau-Anteil.
	 * @return Übersetzter Farbcode.
	 */
	private int getColorCode(final int red, final int green, final int blue) {
		// Each part must lie in 0..255, or it spills into the next one.
		return (red << 16) + (green << 8) + blue;
	}

	/**
	 * Bereitet Löschen des ViewPorts für das nächste Bild vor.
	 */
	private void clearViewPort() {
		viewPort.setRGB(0, 0, rawSize.width, rawSize.height, background, 0, rawSize.width);
	}

	/**
	 * Initialisiert Daten innerhalb des Wertebereichs entsprechend dem Parameter
	 *
	 * @param ascending definiert, ob die Daten gerade von 0 bis maxValue laufen
	 *                  (true), oder aber genau umgekehrt.
	 */
	private void initSmoothData(final boolean ascending) {
		for (int i = 0; i < data.length; i++) {
			// Values run from 0 to 765, e.g. length 60000, i = 59999 gives 765; descending gives
			// 766 down to 1. The int product overflows for lengths above about 2.8 million.
			int index = i * 766 / (data.length);
			if (!ascending) {
				index = 766 - index;
			}
			data[i] = index;
		}

	}

	/**
	 * Liefert von maximalem "blau" anteil ein Farbwert zurück, der monoton wächst.
	 * Genutzt zum Bestimmen der Farbe eines Pixels.
	 *
	 * @param index Farbinformation
	 * @return Lineare Fkt
	 */
	private int getBlue(final int index) {
		// Farbwert für Blau
		if (index >= 256) {
			return 255;
		} else {
			return index;
		}
	}

	/**
	 * Liefert von maximalem "rot" Anteil
	 *
	 * @param index Farbinformation
	 * @return Lineare Fkt
	 */
	private int getRed(final int index) {
		// Farbwert für Rot
		if (index < 256) {
			return 0;
		} else {
			// Red rises from 1 at 256 to 255 at 510, then stays at 255.
			final int newIndex = index - 255;
			if (newIndex > 255) {
				return 255;
			} else {
				return newIndex;
			}
		}
	}

	/**
	 * Liefert von maximalem "grün" Anteil
	 *
	 * @param index Farbinformation
	 * @return Lineare Fkt
	 */
	private int getGreen(final int index) {
		// Farbwert für Grün
		if (index < 511) {
			return 0;
		} else {
			// Green rises from 1 at 511 to 255 at 765, the top of the ascending data range.
			return index - 510;
		}
	}

	/**
	 * Permutiere das Feld zufällig.
	 */
	private void permuteDataRandomly() {
		// 20 random swaps per element; a swap of a position with itself changes nothing.
		for (int i = 0; i < data.length * 20; i++) {
			final int first = rand.nextInt(data.length);
			final int second = rand.nextInt(data.length);
			final int d = data[first];
			data[first] = data[second];
			data[second] = d;
		}
	}

	/**
	 * Weiterleitung repaint-Aufrufe an interne Repräsentation.
	 */
	private void redraw() {
		// Each repaint redraws every cell, so a single set costs a full redraw.
		this.mainWindow.repaint();
	}

	/**
	 * A screen rectangle in the allocation tree; used marks it taken, either by a window or
	 * because it has been split into children.
	 */
	private static class ScreenPosition {
		public boolean used;

		public int upperLeftX;

		public int upperLeftY;

		public int lowerRightX;

		public int lowerRightY;

		public ScreenPosition(final int ulX, final int ulY, final int lrX, final int lrY) {
			this.upperLeftX = ulX;
			this.upperLeftY = ulY;
			this.lowerRightX = lrX;
			this.lowerRightY = lrY;
			this.used = false;
		}

		public int getWidth() {
			return this.lowerRightX - this.upperLeftX;
		}

		public int getHeight() {
			return this.lowerRightY - this.upperLeftY;
		}

		@Override
		public String toString() {
			return "(" + getWidth() + ", " + getHeight() + ")";
		}
	}

	/**
	 * Löscht das Storage-Objekt. Danach sollte nicht mehr damit gearbeitet werden.
	 * (Objekt befindet sich im Zustand undefiniet!).
	 */
	public void delete() {
		this.mainWindow.dispose();
		// Gebe den benutzten Platz im Screentree wieder frei
		ScreenPosition sp = (ScreenPosition) this.myScreenPositionNode.getValue();
		// Frees this node, then walks up merging parents whose children are all free.
		sp.used = false;
		if (this.myScreenPositionNode.hasParent()) {
			checkScreenPositionNodeOnUsedNess(this.myScreenPositionNode.getParent());
		}
	}

	/**
	 * Überprüft, ob man NodeSohn-Knoten entfernen kann.
	 *
	 * @param n
	 */
	private void checkScreenPositionNodeOnUsedNess(final TreeNode n) {
		boolean allChildrenFree = true;
		final Iterator<TreeNode> iterator = n.getChildren().iterator();
		while (iterator.hasNext()) {
			final TreeNode c = iterator.next();
			final ScreenPosition sp = (ScreenPosition) c.getValue();
			allChildrenFree &= !sp.used;
		}
		// All children free: they are dropped and the node becomes one free rectangle again,
		// checked recursively up to the root.
		if (allChildrenFree) {
			n.removeChildren();
			ScreenPosition sp = (ScreenPosition) n.getValue();
			sp.used = false;
			if (n.hasParent()) {
				checkScreenPositionNodeOnUsedNess(n.getParent());
			}
		}
	}

	/**
	 * Hilfsmethode zur Allokation von Bildschirmfläche.
	 *
	 * @param width
	 * @param height
	 * @param n
	 * @return
	 */
	private TreeNode allocSpaceForNewStorage(final int width, final int height, final TreeNode n) {
		// First fit, depth first: a free node large enough is split; a used one is searched
		// through its children in order.
		ScreenPosition sp = (ScreenPosition) n.getValue();
		// Nur wenn die Fenstergröße aufgeht kann der Knoten genutzt werden
		if (sp.getWidth() >= width && sp.getHeight() >= height) {
			if (sp.used) {
				// Besuche rekursiv alle Kinder
				final Iterator<TreeNode> iterator = n.getChildren().iterator();
				while (iterator.hasNext()) {
					final TreeNode c = iterator.next();
					final TreeNode nsp = allocSpaceForNewStorage(width, height, c);
					if (nsp != null) {
						return nsp;
					}
				}
				// Nix gefunden, kauf dir doch einen Monitor dazu
				return null;
			} else {
				// In diesem Knoten wird gleich dieses Fenster untergebracht
				sp.used = true;
				// Die möglichen Rests.
				ScreenPosition toReturn = null;
				ScreenPosition rest1 = null;
				ScreenPosition rest2 = null;
				ScreenPosition rest3 = null;
				// Sonderfälle mit pixelgenauem Passen untersuchen
				if (sp.getWidth() == width) {
					// Exact fit in both directions: the node itself is taken and gets no children.
					if (sp.getHeight() == height) {
						// In diesem Knoten wird genau dieses Fenster untergebracht
						return n;
					} else {
						// Same width: the window takes the top strip, the rest below becomes a
						// free child.
						toReturn = new ScreenPosition(sp.upperLeftX, sp.upperLeftY, sp.lowerRightX,
								sp.upperLeftY + height);
						rest1 = new ScreenPosition(sp.upperLeftX, sp.upperLeftY + height + 1, sp.lowerRightX,
								sp.lowerRightY);
					}
				} else if (sp.getHeight() == height) {
					// Breite ist nicht passend
					toReturn = new ScreenPosition(sp.upperLeftX, sp.upperLeftY, sp.upperLeftX + width, sp.lowerRightY);
					// Same height: the window takes the left strip, the rest to its right stays
					// free.
					toReturn.used = true;
					rest1 = new ScreenPosition(sp.upperLeftX + width + 1, sp.upperLeftY, sp.lowerRightX, sp.lowerRightY);
				} else {
					// Mach Passform für toReturn und rest1, rest2 und rest3
					toReturn = new ScreenPosition(sp.upperLeftX, sp.upperLeftY, sp.upperLeftX + width,
							sp.upperLeftY + height);
					// Neither side fits exactly: the window takes the top-left corner, rest1 lies
					// to its right, rest2 below right, rest3 below.
					rest1 = new ScreenPosition(sp.upperLeftX + width + 1, sp.upperLeftY, sp.lowerRightX,
							sp.upperLeftY + height);
					rest2 = new ScreenPosition(sp.upperLeftX + width + 1, sp.upperLeftY + height + 1, sp.lowerRightX,
							sp.lowerRightY);
					rest3 = new ScreenPosition(sp.upperLeftX, sp.upperLeftY + height + 1, sp.upperLeftX + width,
							sp.lowerRightY);
				}
				toReturn.used = true;
				// The window's part becomes a used child and is returned; the parent stays used as
				// a split node.
				TreeNode c = new TreeNode(null, toReturn);
				n.addChildForced(c);
				if (rest1 != null) {
					n.addChildForced(new TreeNode(null, rest1));
				}
				if (rest2 != null) {
					n.addChildForced(new TreeNode(null, rest2));
				}
				if (rest3 != null) {
					n.addChildForced(new TreeNode(null, rest3));
				}
				return c;
			}
		} else {
			return null;
		}
	}

	/**
	 * Fordert im Szenebaum einen Bereich zum Malen an.
	 *
	 * @param width
	 * @param height
	 * @return
	 */
	private TreeNode allocSpaceForNewStorage(final int width, final int height) {
		// Searches from the shared root, which covers the whole screen.
		final TreeNode sp = allocSpaceForNewStorage(width, height, screenRoot);
		if (sp != null) {
			return sp;
		} else {
			throw new RuntimeException(
					"No more space on screen for a storage of size " + width + "x" + height + ".");
		}
	}
}
