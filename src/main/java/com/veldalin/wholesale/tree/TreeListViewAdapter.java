/*
 * Builds a tree from a flat list of Nodes and shows it as an indented, collapsible ListView. The
 * constructor links each node to the node whose code equals its parent code. It then walks each
 * root depth first into mAllNodes, setting levels and initial expansion, and keeps mNodes as the
 * rows whose ancestors are all expanded. A click toggles a node, rebuilds mNodes and redraws.
 * Subclasses draw each row through getConvertView, and this class then sets the row's left indent.
 */
package com.veldalin.wholesale.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of Nodes as a tree: each node under its parent, indented by its level, the children
 * of collapsed nodes hidden. A click on a row toggles its node (when it has children), refreshes
 * the rows, then tells the OnTreeNodeClickListener.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    /**
     * Every node in depth-first order, with roots and children each in input order; it is filtered
     * into mNodes on each change.
     */
    private List<Node> mAllNodes = new ArrayList<>();
    /**
     * The rows shown, indexed by list position; rebuilt only in the constructor and on a toggle.
     */
    private List<Node> mNodes;
    private final int mIndent;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    /** datas are Nodes; nodes above defaultExpandLevel start expanded. */
    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
        mInflater = LayoutInflater.from(context);
        // Twenty density-independent pixels per level, e.g. 40 px at density 2.0, so a level 2 row
        // is padded 80 px.
        mIndent = (int) (20 * context.getResources().getDisplayMetrics().density);
        Map<String, Node> byCode = new HashMap<>();
        for (T data : datas) {
            Node node = (Node) data;
            // Links are reset first, so a node list passed to a second adapter keeps no old
            // parents or duplicate children.
            node.parent = null;
            node.children.clear();
            byCode.put(node.code, node);
        }
        for (T data : datas) {
            Node node = (Node) data;
            // A node whose parent code matches no node's code becomes a root; with duplicate codes
            // the node put in the map last wins.
            node.parent = byCode.get(node.parentCode);
            if (node.parent != null) {
                node.parent.children.add(node);
            }
        }
        for (T data : datas) {
            Node node = (Node) data;
            if (node.parent == null) {
                // Only roots start a walk, so each node reached from a root is listed exactly
                // once, under its ancestors.
                addNode(node, 0, defaultExpandLevel);
            }
        }
        mNodes = visibleNodes();

        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mNodes.get(position);
                // Leaves have nothing to show or hide, so only nodes with children flip state; the
                // listener is told in both cases.
                if (!node.isLeaf()) {
                    node.isExpand = !node.isExpand;
                    mNodes = visibleNodes();
                    notifyDataSetChanged();
                }
                onTreeNodeClickListener.onClick(node, position);
            }
        });
    }

    /** Lists the node and its subtree in order. */
    private void addNode(Node node, int level, int defaultExpandLevel) {
        node.level = level;
        // Example: with defaultExpandLevel 1, roots (level 0) start expanded and their children
        // (level 1) collapsed, so the first view shows levels 0 and 1.
        node.isExpand = level < defaultExpandLevel;
        mAllNodes.add(node);
        for (Node child : node.children) {
            addNode(child, level + 1, defaultExpandLevel);
        }
    }

    private List<Node> visibleNodes() {
        List<Node> nodes = new ArrayList<>();
        for (Node node : mAllNodes) {
            Node p = node.parent;
            // Climbs while ancestors are expanded; reaching null means every ancestor is open, so
            // the node is visible. Roots have no parent and are always listed.
            while (p != null && p.isExpand) {
                p = p.parent;
            }
            if (p == null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Only the left padding comes from the level; the other sides are kept from the row view,
        // so a recycled row gets its indent reset on each call.
        convertView.setPadding(node.level * mIndent, convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
