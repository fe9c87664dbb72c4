/*
 * Finds blocked words in text using a trie whose roots are kept per first character. setWords
 * rebuilds the trie from a word set and normalizes every character, so full-width forms and
 * upper-case ASCII letters match their half-width and lower-case forms. findWords scans content
 * from left to right and follows the trie while skipping the punctuation in the shared static skip
 * set. At each start it keeps the longest match and returns it as the original characters.
 * loadSkipChars fills that set once, and it must run before findWords for punctuation between
 * letters to be ignored.
 */
package com.quavenia.im.chat.common.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WordFilter implements Serializable {
  
  /**
   * Shared by all instances and holds normalized codes; it stays empty until loadSkipChars runs.
   */
  private static final Set<Integer> skipChars = new HashSet<>();
  private static boolean skipCharsLoaded = false;

  // first characters of all words
  private FirstCharSet root = new FirstCharSet();
  // trie roots keyed by normalized first character
  private final Map<Integer, WordNode> nodes = new HashMap<>(1024, 1);

  private boolean matchNothing = false;
  private long lastUpdate = -1;
  private String label = "";

  /**
   * The flag check under the class lock stops repeat calls from adding entries again; entries of
   * several characters, such as the doubled dashes, are split so that each character is added on
   * its own.
   */
  public final static synchronized void loadSkipChars() {
    if (skipCharsLoaded)
      return;
    
    addSkipChars("!");
    addSkipChars(".");
    addSkipChars(",");
    addSkipChars("#");
    addSkipChars("$");
    addSkipChars("%");
    addSkipChars("&");
    addSkipChars("*");
    addSkipChars("(");
    addSkipChars(")");
    addSkipChars("|");
    addSkipChars("?");
    addSkipChars("/");
    addSkipChars("@");
    addSkipChars("\"");
    addSkipChars("'");
    addSkipChars(";");
    addSkipChars("[");
    addSkipChars("]");
    addSkipChars("{");
    addSkipChars("}");
    addSkipChars("+");
    addSkipChars("~");
    addSkipChars("-");
    addSkipChars("_");
    addSkipChars("=");
    addSkipChars("^");
    addSkipChars("<");
    addSkipChars(">");
    
    addSkipChars("！");
    addSkipChars("。");
    addSkipChars("，");
    addSkipChars("￥");
    addSkipChars("（");
    addSkipChars("）");
    addSkipChars("？");
    addSkipChars("、");
    addSkipChars("“");
    addSkipChars("‘");
    addSkipChars("；");
    addSkipChars("【");
    addSkipChars("】");
    addSkipChars("——");
    addSkipChars("……");
    addSkipChars("《");
    addSkipChars("》");

    skipCharsLoaded = true;
  }

  private static void addSkipChars(String str) {
    char[] chars = str.toCharArray();

    for (final char c : chars)
      skipChars.add(normalize(c));
  }

  public final void setWords(Set<String> words) {
    nodes.clear();
    root = new FirstCharSet();

    // An empty set turns matching off, so findWords returns an empty list without scanning.
    if (words.isEmpty())
      matchNothing = true;
    else {
      matchNothing = false;

      for (final String w : words) {
        char[] chars = w.toCharArray();
        // Reads chars[0], so each word must hold at least one character.
        int firstChar = normalize(chars[0]);
        WordNode node;

        boolean lastChar;

        if (!root.contains(firstChar)) {
          root.add(firstChar);
          
          node = new WordNode(firstChar, chars.length == 1);
          nodes.put(firstChar, node);
        } else {
          node = nodes.get(firstChar);
          // A one-character word whose character already starts a longer word marks that existing
          // root as an end instead of replacing it.
          if (!node.isEnd() && chars.length == 1)
            node.markEnd();
        }
        
        int lastCharIndex = chars.length - 1;

        for (int i = 1; i < chars.length; i++) {
          lastChar = i == lastCharIndex;
          node = node.addChild(normalize(chars[i]), lastChar);
        }
      }
    }
  }

  public final List<String> findWords(String content) {
    List<String> result = new ArrayList<>();
    
    if (!matchNothing) {
      char[] contentChars = content.toCharArray();
      
      int length = contentChars.length;
      int code;
      
      WordNode node;
      
      StringBuilder sb;
      
      for (int i = 0; i < length; i++) {
        code = normalize(contentChars[i]);

        if (!root.contains(code))
          continue;

        node = nodes.get(code);
        if (null == node)
          continue;

        boolean isWord = false;
        // matchPos is the offset from i of the last character of the longest word found so far; -1
        // means none yet.
        int matchPos = -1;
        int j = i;
        
        if (node.isEnd()) {
          isWord = true;
          matchPos = 0;
        }

        // follow the trie, ignoring punctuation between characters; keep the longest match
        while (++j < length) {
          code = normalize(contentChars[j]);
          if (skipChars.contains(code))
            continue;

          if (null == (node = node.getChild(code)))
            break;
          
          if (node.isEnd()) {
            isWord = true;
            matchPos = j - i;
          }
        }

        // Copies the original characters, not the normalized ones, and keeps skipped punctuation.
        // For words {"ab"} and content "xA.b y": at i = 1, 'A' normalizes to 'a', '.' is skipped,
        // and 'b' ends the word at j = 3, so matchPos = 2. The space breaks the walk, "A.b" is
        // added, and i jumps so scanning resumes at index 4.
        if (isWord) {
          sb = new StringBuilder();
          
          for (int k = 0; k <= matchPos; k++)
            sb.append(contentChars[i + k]);

          result.add(sb.toString());
          i += matchPos;
        }
      }
    }

    return result;
  }

  // maps full-width characters to half-width and upper-case ASCII letters to lower case
  private static int normalize(char c) {
    int intC = c;

    // Full-width forms 65281..65374 shift down by 65248 onto ASCII 33..126, so 'Ａ' (65313) becomes
    // 65 and then 97 below; the ideographic space 12288 becomes a plain space.
    if (intC >= 65281 && intC <= 65374)
      intC -= 65248;
    else if (intC == 12288)
      intC = 32;

    if (intC >= 65 && intC <= 90)
      intC += 32;

    return intC;
  }
}
