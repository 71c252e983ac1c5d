/*
 * A read-only text window that grows line by line: addText appends its text and a newline, then
 * shows the window. Closing only hides it, so later text adds to the same content.
 */
package ui;

/**
 * The window that errors thrown on the event thread are written to.
 */
public class TextOutput extends javax.swing.JDialog {

    public TextOutput(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Appends one line and shows the window.
     */
    public void addText(String text) {
        jTextArea1.append(text + "\n");
        // When the dialog was built modal, this call blocks until the window is hidden.
        setVisible(true);
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle(java.util.ResourceBundle.getBundle("ui/Bundle").getString("Output"));

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(60);
        jTextArea1.setRows(20);
        jScrollPane1.setViewportView(jTextArea1);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JTextArea jTextArea1;
}
