/*
 * A desktop editor for language resource files. A combo box lists languages read from
 * language.properties as display name to file name, and picking one loads that file's entries into
 * a text area as key=value lines. Save parses the text back into Properties, writes it to the same
 * resource through PropertiesTools, then reloads it. Cancel or closing the window ends the JVM.
 * The constructor builds the UI and registers the selection listener before calling init, and init
 * loads the first language itself.
 */
package com.elvono.web.platform.i18n;

import com.elvono.web.platform.sys.PropertiesTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LocaleLanguageEditor extends JFrame {
    private static final long serialVersionUID = 1L;
    /**
     * Maps each language's display name to the resource name that load and save resolve relative
     * to this class.
     */
    protected ComboxPanel langSelectedPanel = null;
    /**
     * Holds the selected file as one key=value line per entry; save rebuilds the file from this
     * text alone.
     */
    protected JTextArea text = null;

    @SuppressWarnings("static-access")
    public LocaleLanguageEditor() {
        Locale l = Locale.getDefault();
        //界面外观-Windows
        try {
            // If the Windows look and feel is unavailable, the stack trace is printed and the
            // default look and feel stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
        //窗口大小
        setTitle(LocaleToolkit.getLocaleString(l, "com.elvono.web.platform.i18n.LocaleLanguageEditor_info_1"));
        setSize(640, 480);
        //page容器
        getContentPane().setLayout(new BorderLayout());
        // Must come after setSize, because centering reads the current window size.
        setToScreenCenter(this);
        //page中的各个进容器
        JPanel pb = new JPanel();
        JPanel pc = new JPanel();

        //pc-west pc-east 容器
        pc.setLayout(new GridLayout(0, 2));
        langSelectedPanel = new ComboxPanel(LocaleToolkit.getLocaleString(l, "com.elvono.web.platform.i18n.LocaleLanguageEditor_info_2"), "", "");
        langSelectedPanel.addListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Deselecting the old item also fires an event; only the newly selected item
                // triggers a load. A null value, for an item whose value is not stored yet, is
                // skipped.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String value = langSelectedPanel.getValue();
                    if (value != null)
                        load(value);
                }
            }
        });
        pc.add(langSelectedPanel);

        add(pc, BorderLayout.NORTH);
        //text area
        text = new JTextArea(10, 20);
        Font textFont = new Font("宋体", Font.PLAIN, 16);
        text.setFont(textFont);
        JScrollPane textPanel = new JScrollPane(text);
        add(textPanel, BorderLayout.CENTER);
        FlowLayout fl = new FlowLayout(FlowLayout.RIGHT);
        pb.setLayout(fl);
        //save or cancel
        JButton btnSure = new JButton(LocaleToolkit.getLocaleString(l, "com.elvono.web.platform.i18n.LocaleLanguageEditor_info_3"));
        JButton btnCancel = new JButton(LocaleToolkit.getLocaleString(l, "com.elvono.web.platform.i18n.LocaleLanguageEditor_info_4"));
        Font btnFont = new Font("宋体", Font.PLAIN, 14);
        btnSure.setFont(btnFont);
        btnCancel.setFont(btnFont);
        pb.add(btnSure);
        pb.add(btnCancel);
        //SOUTH
        add(pb, BorderLayout.SOUTH);
        btnSure.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel discards edits by exiting the whole JVM, the same as closing the window.
                System.exit(0);
            }
        });
        // Runs after the listener is attached, so selections made while the combo box is filled
        // reach the listener.
        init();
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    /**
     * A fileName without a leading '/' is resolved against this class's package. Entries come out
     * in Properties hash order, not file order. Each is written as key=value followed by CRLF,
     * with no escaping.
     */
    protected void load(String fileName) {
        Properties prop = new Properties();
        try {
            System.out.println(LocaleLanguageEditor.class.getResource(fileName).getPath());
            prop.load(LocaleLanguageEditor.class.getResourceAsStream(fileName));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        Set<Map.Entry<Object, Object>> ens = prop.entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> en : ens) {
            sb.append(en.getKey()).append("=").append(en.getValue().toString())
                    .append("\r\n");
        }
        text.setText(sb.toString());
    }

    /**
     * Each key of language.properties becomes a combo item and its value becomes the file name.
     * The first addItem auto-selects its item before the value is stored, so the listener skips
     * it. setSelectedIndex(0) then reselects that same item without a new SELECTED event, which is
     * why load is called directly. Index 0 is the first entry in hash order; with no entries it is
     * out of range and JComboBox throws.
     */
    protected void init() {
        Properties prop = new Properties();
        // load 所有的语言
        try {
            prop.load(LocaleLanguageEditor.class.getResourceAsStream("language.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Set<Map.Entry<Object, Object>> ens = prop.entrySet();
        for (Map.Entry<Object, Object> en : ens) {
            langSelectedPanel.addItem(en.getKey().toString(), en.getValue().toString());
        }
        langSelectedPanel.setSelectedIndex(0);
        load(langSelectedPanel.getValue());
    }

    /**
     * Lines are split on LF or CRLF, and any line without '=' is dropped, so deleting a line
     * removes its key. The target is the URI of the class-path resource for the selected file
     * name. Success reloads the file to show what was written. A false result or any exception,
     * such as a missing resource, shows the warning dialog.
     */
    protected void save() {
        String fileName = langSelectedPanel.getValue();
        String savedMessage = LocaleToolkit.getLocaleString(Locale.getDefault(), "com.elvono.web.platform.i18n.LocaleLanguageEditor_info_5");
        String failedMessage = LocaleToolkit.getLocaleString(Locale.getDefault(), "com.elvono.web.platform.i18n.LocaleLanguageEditor_info_6");
        String dialogTitle = LocaleToolkit.getLocaleString(Locale.getDefault(), "com.elvono.web.platform.i18n.LocaleLanguageEditor_info_7");

        try {
            URI uri = LocaleLanguageEditor.class.getResource(fileName).toURI();
            String txt = text.getText();
            String[] lines = txt.split("\r?\n");
            Properties prop = new Properties();
            String[] kv = null;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] != null) {
                    // Lines with an '=' are kept, split at the first one: "a=b=c" keeps "b=c" and
                    // "a=" an empty value. Keys and values are not trimmed.
                    kv = lines[i].split("=", 2);
                    if (kv.length == 2) {
                        prop.put(kv[0], kv[1]);
                    }
                }
            }
            boolean result = PropertiesTools.saveUnicodeProperties(prop, uri);
            if (result) {
                JOptionPane.showMessageDialog(this,
                        savedMessage, dialogTitle, JOptionPane.INFORMATION_MESSAGE);
                load(fileName);
            } else {
                JOptionPane.showMessageDialog(this,
                        failedMessage, dialogTitle, JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
                    failedMessage, dialogTitle, JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
        }

    }

    /**
     * 将window放到显示器的中间
     */
    public static void setToScreenCenter(Window window) {
        // 取得显示器的dimension
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // 取得窗口的dimension
        Dimension windowSize = window.getSize();

        // 窗口dimension大于显示器的dimension,用相应的显示器dimension
        if (windowSize.height > screenSize.height)
            windowSize.height = screenSize.height;
        // Width is clamped like height, so an oversized window is placed at 0 on that axis rather
        // than off-screen. For example, 640x480 on a 1920x1080 screen lands at ((1920-640)/2,
        // (1080-480)/2) = (640, 300).
        if (windowSize.width > screenSize.width)
            windowSize.width = screenSize.width;
        // 窗口放在中间位置
        window.setLocation((screenSize.width - windowSize.width) / 2,
                (screenSize.height - windowSize.height) / 2);
    }


    /**
     * Building the editor already loads language.properties and the first language; the window is
     * shown afterwards.
     */
    public static void main(String[] args) {
        LocaleLanguageEditor ui = new LocaleLanguageEditor();
        ui.setVisible(true);
    }

}
