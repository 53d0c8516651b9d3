package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: each is the colour sign followed by its code.
 */
public enum ChatColor {
	/**
	 * Only six of Bukkit's colours and formats exist here.
	 */
	AQUA('b'), GRAY('7'), GREEN('a'), RED('c'), BOLD('l'), ITALIC('o');

	public static final char COLOR_CHAR = '\u00a7';
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "" + COLOR_CHAR + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}
}
