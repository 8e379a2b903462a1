/*
 * A Swing panel that puts a label on the left and a non-editable combo box next to it, and maps
 * each visible item string to a hidden value string. Callers fill it with addItem, which adds the
 * item to the box and stores its value in map. getValue reads the selection back by looking the
 * selected item up in that map. Listeners registered through addListener go straight to the combo
 * box.
 */
package com.elvono.web.platform.i18n;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//组合控件
public class ComboxPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * 标识字符，输入框，按钮
     */
    public JLabel label = null;
    public JComboBox<String> box = null;
    public JButton btn = null;

    /**
     * 标识宽度与输入框的比例，总长，控件高度
     */
    private double labelSize = 0.35;
    private int defaultWidth = 240;
    private int defaultHeight = 24;

    /**
     * 字体
     */
    private Font font = null;
    private Font txtFont = null;

    /**
     * 各控件之间的距离
     */
    private int bordersize = 3;

    /**
     * 描述-字串映射
     */
    public Map<String, String> map;

    /**
     * The label text gets a leading space, and the 3 px empty border set below surrounds both
     * children.
     */
    public ComboxPanel(String labelName, String defaultText, String defaultBtn) {
        //大小&字体
        setSize(defaultWidth, defaultHeight);
        font = new Font("宋体", Font.PLAIN, 14);
        txtFont = new Font("宋体", Font.PLAIN, 14);
        //文本框
        label = new JLabel(" " + labelName);
        label.setFont(font);
        // The label takes defaultWidth * labelSize, 240 * 0.35 = 84 px wide and 24 px high, and
        // the combo box fills the rest of the BorderLayout centre.
        label.setPreferredSize(new Dimension(Double.valueOf(defaultWidth
                * labelSize).intValue(), defaultHeight));
        //组合框
        box = new JComboBox<>();
        box.setEditable(false);
        box.setFont(txtFont);

        //父容器及边距
        setLayout(new BorderLayout());
        add(label, BorderLayout.WEST);
        add(box, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(bordersize, bordersize, bordersize, bordersize));

        map = new HashMap<>();

    }

    public void addListener(ItemListener listener) {
        box.addItemListener(listener);
    }

    public void setSelectedIndex(int index) {
        box.setSelectedIndex(index);
    }

    /**
     * The box receives the item before map receives its value. The first add to an empty box
     * auto-selects that item, so an item listener fired by it sees getValue return null. A
     * repeated item shows twice in the box but keeps only the last value.
     */
    public void addItem(String item, String value) {
        box.addItem(item);
        map.put(item, value);
    }

    /**
     * Returns null when nothing is selected or when the selected item has no stored value.
     */
    public String getValue() {
        return map.get(box.getSelectedItem());
    }

    /**
     * Only the box is emptied; the entries in map stay.
     */
    public void clear() {
        box.removeAllItems();
    }
}
