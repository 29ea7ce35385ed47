package com.veldalin.wholesale.bean;

import com.veldalin.wholesale.tree.Node;

/**
 * A product category as a tree node: fl_code is its code, and its parent is the category whose
 * code is fl_code without its last two digits.
 */
public class CpflBean extends Node {

    /** index and the last three texts, as Apis passes them, are not read by the app. */
    public CpflBean(int index, String parentCode, String name, String code, String a, String b, String c) {
        super(code, parentCode, name);
    }
}
