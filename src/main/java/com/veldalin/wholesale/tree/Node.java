package com.veldalin.wholesale.tree;

import com.veldalin.wholesale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a TreeListViewAdapter tree. Its parent is the node whose code is its parent code; the
 * adapter links the nodes and sets their level and expanded state.
 */
public class Node {

    String code;
    String parentCode;
    String name;
    int level;
    boolean isExpand;
    Node parent;
    List<Node> children = new ArrayList<>();

    public Node(String code, String parentCode, String name) {
        this.code = code;
        this.parentCode = parentCode;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** -1 for a leaf, else the drawable of the expanded or collapsed state. */
    public int getIcon() {
        if (isLeaf()) {
            return -1;
        }
        return isExpand ? R.drawable.tree_ex : R.drawable.tree_ec;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }
}
