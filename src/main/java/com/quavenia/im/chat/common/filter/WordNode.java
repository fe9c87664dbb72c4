package com.quavenia.im.chat.common.filter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One trie node of the filter: a normalized char code, whether a word ends here, and the children by
 * next char code.
 */
public final class WordNode implements Serializable {
    private final int value;
    private boolean end;
    /**
     * Null until the first child is added, so leaves hold no map.
     */
    private Map<Integer, WordNode> children;

    public WordNode(int value, boolean isEnd) {
        this.value = value;
        this.end = isEnd;
    }

    public int getValue() {
        return value;
    }

    public boolean isEnd() {
        return end;
    }

    public void markEnd() {
        end = true;
    }

    /**
     * Returns the child for the code, made when absent; when isLast the child is marked as a word end
     * (an existing one too, so a shorter word added after a longer one still ends there).
     */
    public WordNode addChild(int value, boolean isLast) {
        if (children == null) {
            children = new HashMap<>();
        }
        WordNode child = children.get(value);
        if (child == null) {
            // A new child takes isLast as its end flag.
            child = new WordNode(value, isLast);
            children.put(value, child);
        } else if (isLast) {
            child.markEnd();
        }
        return child;
    }

    /** The child for the code, or null. */
    public WordNode getChild(int value) {
        return children == null ? null : children.get(value);
    }
}
