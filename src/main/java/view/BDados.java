/*
 * Swing window that loads records of code, name, two phones, district, city, state, operator and
 * status (plus ten hidden fields) into a 19-column table, lets the user change the operator over a
 * code range, and saves the result. On opening it connects to the SQLite file Tlmk.db in
 * JPrincipal.PathQue, creates the Tlmk and Abre tables if absent, loads the saved opening text and
 * then appends rows fetched from the server by Ler_Web. Rows can also be imported from a
 * semicolon-separated CSV file, either appended or replacing the current ones. The model dtm, the
 * static connection and statements, and the shared counters i and R tie the handlers together, so
 * formWindowOpened must have run before any handler uses stmDB or connDB. Saving rewrites both
 * tables from the on-screen rows; the upload button then also sends the database file through
 * FTP.Ftrs, and the export writes Dados_DB.csv.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;


/**
 * Every handler below is called by a Swing listener and so runs on the event thread; the SQL, file
 * and HTTP work done in them blocks the window until it returns.
 */
public class BDados extends javax.swing.JFrame {

    private javax.swing.JButton ATDados;
    /**
     * Editable opening text: filled from the Abre table on open and written back as the single row
     * with PESCOD 1 on each save.
     */
    private javax.swing.JTextArea Abre;
    /**
     * Shows dtm once Formato has run; the 8-column model set in initComponents is replaced on the
     * first Formato call.
     */
    private javax.swing.JTable BDTable;
    /**
     * Upper code bound for the operator change; with CodI it selects a closed range, and both at
     * zero select all rows.
     */
    private javax.swing.JTextField CodF;
    private javax.swing.JTextField CodI;
    /**
     * Hidden on open and made visible by ImportarDados or by Formato once the table has rows.
     */
    private javax.swing.JButton EnviarFTP;
    private javax.swing.JButton EnviarFTP1;
    private javax.swing.JButton Exect;
    private javax.swing.JButton Finalizar;
    private javax.swing.JLabel MSGbox;
    /**
     * Holds the path of the chosen CSV file; ImportarDados reads the file named by this label's
     * text.
     */
    private javax.swing.JLabel NMDBI;
    /**
     * Operator code to look for in column 7; OpNew holds the value that replaces it.
     */
    private javax.swing.JTextField OpAnt;
    private javax.swing.JTextField OpNew;
    /**
     * OptDB1 appends imported rows to the current ones; OptDB2 first deletes every Tlmk row and
     * clears the table. The button group keeps only one selected.
     */
    private javax.swing.JRadioButton OptDB1;
    private javax.swing.JRadioButton OptDB2;
    private javax.swing.JButton Subst;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButton2;
    /**
     * Static, so every BDados instance shares one chooser; it is both placed in the layout and
     * opened as a modal dialog.
     */
    private static javax.swing.JFileChooser jFileChooser1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTextArea jTextArea1;

    /**
     * Only builds the components; database and server work waits for the windowOpened event.
     */
    public BDados() {
        initComponents();

    }

    /**
     * Creates the components, wires each listener to its handler method and lays them out with
     * GroupLayout; sizes given are in pixels.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        EnviarFTP1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        BDTable = new javax.swing.JTable();
        jButton2 = new javax.swing.JButton();
        Finalizar = new javax.swing.JButton();
        NMDBI = new javax.swing.JLabel();
        jFileChooser1 = new javax.swing.JFileChooser();
        OptDB1 = new javax.swing.JRadioButton();
        OptDB2 = new javax.swing.JRadioButton();
        Exect = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        OpAnt = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        OpNew = new javax.swing.JTextField();
        Subst = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        CodI = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        CodF = new javax.swing.JTextField();
        EnviarFTP = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        Abre = new javax.swing.JTextArea();
        javax.swing.JButton Exportar = new javax.swing.JButton();
        ATDados = new javax.swing.JButton();
        MSGbox = new javax.swing.JLabel();

        EnviarFTP1.setBackground(new java.awt.Color(0, 204, 204));
        EnviarFTP1.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        EnviarFTP1.setForeground(new java.awt.Color(255, 255, 255));
        EnviarFTP1.setText("Enviar via FTP");
        EnviarFTP1.setToolTipText("Envia BD para a Web ");
        EnviarFTP1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                EnviarFTP1MouseClicked(evt);
            }
        });
        EnviarFTP1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EnviarFTP1ActionPerformed(evt);
            }
        });

        // The title-bar close button does nothing; Finalizar closes the window through Close,
        // which also resets JPrincipal.App.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // windowOpened fires once, on first display, and does the loading; windowActivated fires
        // every time the window regains focus and reapplies Formato.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // Placeholder with 8 headers; Formato swaps in dtm, which has 19 columns.
        BDTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "COD", "NOME", "Fone1", "Fone2", "Bairro", "Cidade", "UF", "OP"
            }
        ));
        jScrollPane1.setViewportView(BDTable);

        jButton2.setText("Localizar arquivo");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        Finalizar.setBackground(new java.awt.Color(255, 51, 51));
        Finalizar.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        Finalizar.setText("FInalizar");
        Finalizar.setMaximumSize(new java.awt.Dimension(113, 23));
        Finalizar.setMinimumSize(new java.awt.Dimension(113, 23));
        Finalizar.setPreferredSize(new java.awt.Dimension(113, 23));
        Finalizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FinalizarActionPerformed(evt);
            }
        });

        NMDBI.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // The chooser fires this listener on both approve and cancel; jFileChooser1ActionPerformed
        // tells them apart.
        jFileChooser1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileChooser1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(OptDB1);
        OptDB1.setText("Acrescentar ao BD Existente");

        buttonGroup1.add(OptDB2);
        OptDB2.setText("Substituir o BD Existente");

        Exect.setBackground(new java.awt.Color(51, 51, 255));
        Exect.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        Exect.setForeground(new java.awt.Color(255, 255, 255));
        Exect.setText("Ler Banco de Dados");
        Exect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExectActionPerformed(evt);
            }
        });

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setForeground(new java.awt.Color(51, 51, 255));
        jTextArea1.setRows(5);
        jTextArea1.setAutoscrolls(false);
        jScrollPane2.setViewportView(jTextArea1);

        jLabel1.setText("Cod. Final");

        OpAnt.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        OpAnt.setMinimumSize(new java.awt.Dimension(19, 20));
        // Each of the four numeric fields gets the same pair of listeners: select-all on focus and
        // a three-digit key filter.
        OpAnt.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                OpAntFocusGained(evt);
            }
        });
        OpAnt.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                OpAntKeyTyped(evt);
            }
        });

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("por:");

        OpNew.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        OpNew.setMinimumSize(new java.awt.Dimension(19, 20));
        OpNew.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                OpNewFocusGained(evt);
            }
        });
        OpNew.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                OpNewKeyTyped(evt);
            }
        });

        Subst.setText("Substituir");
        Subst.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SubstActionPerformed(evt);
            }
        });

        jLabel3.setText("Substituir o Operador:");
        jLabel3.setToolTipText("Se o Cod Incial e o Cod Final forem zero substitui todos do BD.");

        CodI.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // The tooltip's zero rule matches SubstActionPerformed, which widens the range to all
        // codes when both bounds are zero.
        CodI.setToolTipText("Se manter zeros no Cod. Iniial e Final aplica a todos os registros!");
        CodI.setMinimumSize(new java.awt.Dimension(19, 20));
        CodI.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                CodIFocusGained(evt);
            }
        });
        CodI.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                CodIKeyTyped(evt);
            }
        });

        jLabel4.setText("Cod. Inicial");

        CodF.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        CodF.setMinimumSize(new java.awt.Dimension(19, 20));
        CodF.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                CodFFocusGained(evt);
            }
        });
        CodF.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                CodFKeyTyped(evt);
            }
        });

        EnviarFTP.setBackground(new java.awt.Color(0, 204, 204));
        EnviarFTP.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        EnviarFTP.setForeground(new java.awt.Color(255, 255, 255));
        EnviarFTP.setText("Enviar por FTP");
        EnviarFTP.setToolTipText("Envia BD para a Web ");
        EnviarFTP.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                EnviarFTPMouseClicked(evt);
            }
        });
        EnviarFTP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EnviarFTPActionPerformed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel5.setText("Texto de Abertura:");
        jLabel5.setToolTipText("Se o Cod Incial e o Cod Final forem zero substitui todos do BD.");

        Abre.setBackground(new java.awt.Color(255, 255, 204));
        Abre.setColumns(20);
        Abre.setRows(5);
        jScrollPane3.setViewportView(Abre);

        Exportar.setBackground(new java.awt.Color(255, 255, 153));
        Exportar.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        Exportar.setText("Exportar para CSV");
        Exportar.setToolTipText("Exporta para o arquivo Dados_DB.csv na pasta!");
        Exportar.setMaximumSize(new java.awt.Dimension(113, 23));
        Exportar.setMinimumSize(new java.awt.Dimension(113, 23));
        Exportar.setPreferredSize(new java.awt.Dimension(113, 23));
        Exportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExportarActionPerformed(evt);
            }
        });

        ATDados.setBackground(new java.awt.Color(255, 204, 102));
        ATDados.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        ATDados.setText("Atualiza Dados Locais");
        ATDados.setToolTipText("Atualiza os Dados Locais com estes dados baixados da WEB.");
        ATDados.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ATDadosMouseClicked(evt);
            }
        });
        ATDados.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ATDadosActionPerformed(evt);
            }
        });

        MSGbox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        MSGbox.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(OptDB2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(OptDB1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jButton2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(NMDBI, javax.swing.GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
                                    .addComponent(jScrollPane2)))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 145, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(OpAnt, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(OpNew, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(30, 30, 30)
                                .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(CodI, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(CodF, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(Subst)
                                .addGap(8, 8, 8))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 124, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 590, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(EnviarFTP, javax.swing.GroupLayout.PREFERRED_SIZE, 195, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(ATDados, javax.swing.GroupLayout.PREFERRED_SIZE, 195, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(0, 4, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(Exect, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(77, 77, 77))
                                    .addComponent(jFileChooser1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(Finalizar, javax.swing.GroupLayout.PREFERRED_SIZE, 132, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(MSGbox, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(Exportar, javax.swing.GroupLayout.PREFERRED_SIZE, 198, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(19, 19, 19))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButton2, javax.swing.GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE)
                    .addComponent(NMDBI, javax.swing.GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE)
                    .addComponent(Exect, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addComponent(OptDB1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(OptDB2)
                        .addGap(18, 18, 18))
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jFileChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ATDados, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(OpAnt, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(OpNew, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(CodI, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(CodF, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(Subst, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(EnviarFTP, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(Finalizar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(Exportar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(7, 7, 7))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(MSGbox, javax.swing.GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)
                        .addContainerGap())))
        );

        // pack sizes the frame to the layout before centering it on screen with a null reference
        // component.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Opens the chooser in the folder JPrincipal.NMPasta, listing directories and names ending in
     * .csv in any case, such as DADOS.CSV. The filter is installed before showOpenDialog, so the
     * modal dialog uses it; approving a file reaches jFileChooser1ActionPerformed through the
     * listener added in initComponents.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        File Pasta = new File(JPrincipal.NMPasta);
        jFileChooser1.setCurrentDirectory(Pasta);

        // show and setVisible make the chooser embedded in the frame visible as well;
        // formWindowActivated hides it again when the window regains focus.
        jFileChooser1.show();
        jFileChooser1.setDialogTitle("Abrir arquivo CSV para importar Banco de Dados Telemarketing");
        jFileChooser1.setVisible(true);
        // Removing the all-files entry leaves the CSV filter as the only choice in the dialog.
        jFileChooser1.setAcceptAllFileFilterUsed(false);

        jFileChooser1.setFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return "Arquivo CSV separado por (;)";
            }

            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                } else {
                    String filename = f.getName().toLowerCase();
                    return filename.endsWith(".csv");
                }

            }

        });

        jFileChooser1.showOpenDialog(this);

    }

    /**
     * Closes the result set, the local statement and connection, and the statement opened on
     * JPrincipal.conn, then closes the window. An SQLException on one close skips the closes after
     * it, but Close still runs because it sits after the catch.
     */
    private void FinalizarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (rsDB != null) {
                rsDB.close();
            }
            stmDB.close();
            connDB.close();
            stm.close();        // releases the survey read by the upload, for the jobs that write it
        } catch (SQLException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }
        Close();
    }

    /**
     * Clears JPrincipal.App, which formWindowOpened set, and posts WINDOW_CLOSING so window
     * listeners see the close. Because the default close operation is DO_NOTHING_ON_CLOSE, the
     * posted event alone does not close the frame; dispose does that.
     */
    public void Close() {
        JPrincipal.App = false;
        WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
        this.dispose();
    }

    /**
     * On cancel nothing changes. On approve the chosen path goes to NMDBI and Exect is enabled;
     * Exect stays disabled from opening until a file has been chosen.
     */
    private void jFileChooser1ActionPerformed(java.awt.event.ActionEvent evt) {

        if (JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand())) {
            NMDBI.setText((jFileChooser1.getSelectedFile().toString()));
            Exect.setEnabled(true);
        }
    }

    /**
     * Runs once when the window first shows. The connection and stmDB must exist before the Abre
     * read and before any later save, and stm is taken from JPrincipal.conn for the upload step.
     * UPDs ends true only if Abre already had a row; with several rows the text area keeps the
     * last one read. Ler_Web then appends the server's rows to dtm.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        JPrincipal.App = true;
        EnviarFTP.setVisible(false);
        Abre.setText("");
        UPDs = false;

        try {
            // The SQLite driver creates Tlmk.db if it does not exist yet, so the first run starts
            // with an empty database.
            connDB = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.PathQue + "Tlmk.db");
            stmDB = connDB.createStatement();
            // The 19 columns are in the same order as dtm's columns and as the insert statements
            // used when saving, so column index n of the table always maps to field n+1 here.
            stmDB.execute("CREATE TABLE IF NOT EXISTS Tlmk (COD TEXT, NOME TEXT, FONE1 TEXT, FONE2 TEXT, BAIRRO TEXT, CIDADE TEXT, UF TEXT, PSQD TEXT, SITUACAO TEXT, SFONE1 TEXT, SFONE2 TEXT, REGIAO TEXT, ENDERECO TEXT, IDADE TEXT, SEXO TEXT, GI TEXT, OBS TEXT, PESCOD TEXT, ENTCOD TEXT)");
            // PESCOD is the primary key, so Abre can hold only one row with PESCOD 1; the savers
            // drop and recreate the table before inserting it.
            stmDB.execute("CREATE TABLE IF NOT EXISTS Abre (PESCOD INTEGER PRIMARY KEY UNIQUE, ABERTURA TEXT)");
            stm = JPrincipal.conn.createStatement();

            JPrincipal.SQLcs = "SELECT PESCOD, ABERTURA FROM Abre;";
            rsDB = stmDB.executeQuery(JPrincipal.SQLcs);
            while (rsDB.next()) {
                Abre.setText(rsDB.getString("ABERTURA"));
                UPDs = true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }

        toFront();

        // Enter triggers the file-search button while it is the default button.
        getRootPane().setDefaultButton(jButton2);
        this.setTitle("Banco de Dados de Pessoas a Entrevistar (TLMK)");
        OptDB1.setSelected(true);
        Exect.setEnabled(false);
        jTextArea1.setText("O arquivo CSV deve ter na 1ª linha o cabeçalho igual à tabela abaixo. "
                + "\nOs campos devem ser separados por ponto-e-virgula(:). "
                + "\nNão usar aspas ou apóstrofo nos dados (') "
                + "\n "
                + "\nNa pasta C:\\TResearch tem um arquivo modelo em Excel (Tlmk.xls) "
                + "\ncom os campos na ordem e dados possíveis.");
        // Moves the caret to the start so the text area shows its first line rather than scrolling
        // to the end.
        jTextArea1.setCaretPosition(0);

        // Server errors are only logged; the table then keeps whatever rows were already in dtm.
        try {
            Ler_Web();
        } catch (SQLException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Limits the field to three digits. VK_0 to VK_9 share their values with the characters '0' to
     * '9', so any other key is replaced by NUL, which the text field does not insert. getText is
     * read before the typed character is added, so a length above 2 means three characters are
     * already there: with "123", typing 4 is blanked.
     */
    private void OpAntKeyTyped(java.awt.event.KeyEvent evt) {
        int key = evt.getKeyChar();
        if (key < KeyEvent.VK_0 || key > KeyEvent.VK_9) {
            char br = 0x0000;
            evt.setKeyChar(br);
        }
        String CodLen = OpAnt.getText();
        if (CodLen.length() > 2) {
            char br = 0x0000;
            evt.setKeyChar(br);
        }
    }

    /**
     * Same three-digit filter as OpAntKeyTyped, applied to the replacement operator.
     */
    private void OpNewKeyTyped(java.awt.event.KeyEvent evt) {
        int key = evt.getKeyChar();
        if (key < KeyEvent.VK_0 || key > KeyEvent.VK_9) {
            char br = 0x0000;
            evt.setKeyChar(br);
        }
        String CodLen = OpNew.getText();
        if (CodLen.length() > 2) {
            char br = 0x0000;
            evt.setKeyChar(br);
        }
    }

    /**
     * Same three-digit filter, applied to the lower code bound, so codes here range 0 to 999.
     */
    private void CodIKeyTyped(java.awt.event.KeyEvent evt) {
        int key = evt.getKeyChar();
        if (key < KeyEvent.VK_0 || key > KeyEvent.VK_9) {
            char br = 0x0000;
            evt.setKeyChar(br);
        }
        String CodLen = CodI.getText();
        if (CodLen.length() > 2) {
            char br = 0x0000;
            evt.setKeyChar(br);
        }
    }

    /**
     * Same three-digit filter, applied to the upper code bound.
     */
    private void CodFKeyTyped(java.awt.event.KeyEvent evt) {
        int key = evt.getKeyChar();
        if (key < KeyEvent.VK_0 || key > KeyEvent.VK_9) {
            char br = 0x0000;
            evt.setKeyChar(br);
        }
        String CodLen = CodF.getText();
        if (CodLen.length() > 2) {
            char br = 0x0000;
            evt.setKeyChar(br);
        }
    }

    /**
     * Selecting the whole text on focus lets the next digit replace the old value instead of being
     * blocked by the three-character limit.
     */
    private void OpAntFocusGained(java.awt.event.FocusEvent evt) {
        OpAnt.selectAll();
    }

    private void OpNewFocusGained(java.awt.event.FocusEvent evt) {
        OpNew.selectAll();
    }

    private void CodIFocusGained(java.awt.event.FocusEvent evt) {
        CodI.selectAll();
    }

    private void CodFFocusGained(java.awt.event.FocusEvent evt) {
        CodF.selectAll();
    }

    /**
     * Runs the import only when NMDBI shows a path. Every failure, including a missing file
     * (FileNotFoundException is an IOException), is only logged.
     */
    private void ExectActionPerformed(java.awt.event.ActionEvent evt) {
        if (!NMDBI.getText().equals("")) {
            try {
                ImportarDados();
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
            } catch (SQLException ex) {
                Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Replaces operator OpAnt with OpNew in column 7 for rows whose COD lies between CodI and CodF
     * inclusive. Blank fields become "0" first so parseInt never sees an empty string. With CodI
     * 5, CodF 10, OpAnt 3 and OpNew 7, every row coded 5 to 10 whose operator is 3 gets 7. Changes
     * stay in the table until a save. The first changed row is then selected and scrolled into
     * view.
     */
    private void SubstActionPerformed(java.awt.event.ActionEvent evt) {
        if (CodI.getText().equals("")) {
            CodI.setText("0");
        }
        if (CodF.getText().equals("")) {
            CodF.setText("0");
        }

        if (OpAnt.getText().equals("")) {
            OpAnt.setText("0");
        }
        if (OpNew.getText().equals("")) {
            OpNew.setText("0");
        }

        // An inverted range, such as 10 to 5, is refused before any row changes.
        if (Integer.parseInt(CodI.getText()) > Integer.parseInt(CodF.getText())) {
            JOptionPane.showMessageDialog(null, "O código inicial deve ser menor ou igual ao final!", "INTERVALO!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        i = Integer.parseInt(CodI.getText());
        int S = 0;
        int Va = 0;
        int Oa = Integer.parseInt(OpAnt.getText());
        int On = Integer.parseInt(OpNew.getText());
        int Ci = Integer.parseInt(CodI.getText());
        int Cf = Integer.parseInt(CodF.getText());
        int Cd = 0;
        // R counts dtm's rows, which are the rows shown once Formato has bound dtm to the table.
        R = dtm.getRowCount();

        boolean T = false;

        // Both codes zero: apply to every record
        if (Ci == 0 && Cf == 0) {
            // MAX_VALUE keeps both the range test and the break test below from ever ending the
            // scan.
            Cf = Integer.MAX_VALUE;
        }

        for (i = 0; i < R; i++) {
            // Both cells are parsed as integers, so a row whose COD or OPER is not a number throws
            // NumberFormatException out of the handler, leaving earlier rows already changed.
            Va = Integer.parseInt(dtm.getValueAt(i, 7).toString());
            Cd = Integer.parseInt(dtm.getValueAt(i, 0).toString());

            // The early stop assumes rows sorted by COD ascending: the first row above Cf ends the
            // scan, so a lower code placed after it is not reached.
            if (Cd > Cf) {
                break;
            }

            if (Cd >= Ci && Cd <= Cf) {
                if (Oa == Va) {
                    // Stores an Integer rather than a String; the writers call toString on every
                    // cell, so both kinds save the same way.
                    dtm.setValueAt(On, i, 7);
                    if (!T) {
                        T = true;
                        // S remembers only the first changed row; with no match it stays 0 and the
                        // first row is selected.
                        S = i;
                    }
                }
            }
        }
        // Formato rebinds dtm, which rebuilds the columns, so widths and hidden columns are set
        // again after the change.
        Formato();

        i = Integer.parseInt(CodI.getText());

        BDTable.setAutoscrolls(true);
        BDTable.getSelectionModel().setSelectionInterval(S, S);
        BDTable.scrollRectToVisible(new Rectangle(BDTable.getCellRect(S, 0, true)));
    }

    /**
     * Runs on every activation, including when the chooser dialog closes: hides the embedded
     * chooser and reapplies Formato.
     */
    private void formWindowActivated(java.awt.event.WindowEvent evt) {
        jFileChooser1.setVisible(false);
        Formato();
    }

    private void EnviarFTPActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Saves locally, then uploads the database file. It writes the opening text to Abre.txt in
     * UTF-8, rebuilds Abre with that text as row 1, empties Tlmk and reinserts every table row,
     * then reads the remote folder and calls FTP.Ftrs. A SQL or file error shows a message and
     * returns before the upload, so a failed local save is not sent. Bound to mouse clicks; the
     * action listener of this button is empty.
     */
    private void EnviarFTPMouseClicked(java.awt.event.MouseEvent evt) {
        try {
            File destination = new File(JPrincipal.PathQue + "Abre.txt");
            if (destination.exists()) {
                destination.delete();
            }
            OutputStreamWriter Outras = null;
            Outras = new OutputStreamWriter(new FileOutputStream(JPrincipal.PathQue + "Abre.txt"), StandardCharsets.UTF_8);
            Outras.write(Abre.getText());
            // Closing flushes the writer; without it Abre.txt could be left short.
            Outras.close();

            // Both branches run the same drop, recreate and insert, so the text is saved whatever
            // UPDs holds, and UPDs is true afterwards.
            if (UPDs) {
                // Dropping and recreating clears any earlier row, so the insert with PESCOD 1
                // cannot clash with the primary key.
                JPrincipal.SQLcs = "Drop Table Abre";
                stmDB.execute(JPrincipal.SQLcs);

                JPrincipal.SQLcs = "PRAGMA encoding = \"UTF-8\"; ";
                stmDB.execute(JPrincipal.SQLcs);

                JPrincipal.SQLcs = "CREATE Table Abre (PESCOD INTEGER PRIMARY KEY UNIQUE, ABERTURA TEXT)";
                stmDB.execute(JPrincipal.SQLcs);

                String AbreG = "";
                AbreG = Abre.getText();
                JPrincipal.SQLcs = "PRAGMA encoding = \"UTF-8\"; ";
                stmDB.execute(JPrincipal.SQLcs);

                // The text is bound as a parameter, so quotes in it need no escaping.
                JPrincipal.SQLcs = "INSERT INTO Abre (PESCOD, ABERTURA) VALUES(1, ?);";
                PreparedStatement psAbre = connDB.prepareStatement(JPrincipal.SQLcs);
                psAbre.setString(1, AbreG);
                psAbre.execute();
                psAbre.close();
                UPDs = true;
            } else {
                String AbreG = "";
                JPrincipal.SQLcs = "Drop Table Abre";
                stmDB.execute(JPrincipal.SQLcs);

                JPrincipal.SQLcs = "PRAGMA encoding = \"UTF-8\"; ";
                stmDB.execute(JPrincipal.SQLcs);

                JPrincipal.SQLcs = "CREATE Table Abre (PESCOD INTEGER PRIMARY KEY UNIQUE, ABERTURA TEXT)";
                stmDB.execute(JPrincipal.SQLcs);

                AbreG = Abre.getText();

                JPrincipal.SQLcs = "PRAGMA encoding = \"UTF-8\"; ";
                stmDB.execute(JPrincipal.SQLcs);

                JPrincipal.SQLcs = "INSERT INTO Abre (PESCOD, ABERTURA) VALUES(1, ?);";
                PreparedStatement psAbre = connDB.prepareStatement(JPrincipal.SQLcs);
                psAbre.setString(1, AbreG);
                psAbre.execute();
                psAbre.close();

                UPDs = true;
            }
// Atualiza Localmente
            JPrincipal.SQLcs = "DELETE FROM Tlmk";
            // Tlmk is emptied and refilled from the table, so rows no longer in the table
            // disappear from the database. The connection keeps JDBC's default auto-commit, so
            // each statement commits on its own and a failure part way leaves Tlmk partly
            // refilled.
            stmDB.executeUpdate(JPrincipal.SQLcs);

            // The table has no sorter, so row i of the table and of dtm are the same record.
            R = BDTable.getRowCount();
            JPrincipal.SQLcs = "INSERT INTO Tlmk  (COD, NOME, FONE1, FONE2, BAIRRO, CIDADE, UF, PSQD, SITUACAO, SFONE1, SFONE2, REGIAO, ENDERECO, IDADE, SEXO, GI, Obs, PESCOD, ENTCOD) "
                    + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            PreparedStatement psTlmk = connDB.prepareStatement(JPrincipal.SQLcs);
            for (i = 0; i < R; i++) {
                // binds the 19 table columns in column order
                for (int Col = 0; Col < 19; Col++) {
                    // Every cell holds a value, since import and server load fill all 19 columns,
                    // so toString is called on a non-null object.
                    psTlmk.setString(Col + 1, BDTable.getModel().getValueAt(i, Col).toString());
                }
                psTlmk.execute();
            }
            psTlmk.close();
        } catch (SQLException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Erro ao gravar o Banco de Dados: " + ex.getMessage());
            return;
        } catch (FileNotFoundException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Erro ao gravar o Banco de Dados: " + ex.getMessage());
            return;
        } catch (IOException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Erro ao gravar o Banco de Dados: " + ex.getMessage());
            return;
        }

// Faz Upload do BD
        try {
            // JPrincipal.BDUpd is set before the transfer starts and is not reset in this method.
            JPrincipal.BDUpd = true;

            FTP upld = new FTP();
            String Fup = JPrincipal.PathQue + "Tlmk.db";
            // The TIPO of the survey with PESCOD 1, read through stm on JPrincipal.conn, names the
            // remote folder passed to Ftrs.
            JPrincipal.SQLcs = "SELECT TIPO FROM NomePesq WHERE PESCOD = 1;";
            rsN = stm.executeQuery(JPrincipal.SQLcs);
            String PastaD = rsN.getString("TIPO");
            int Opcao = 1;
            // Ftrs receives the local file path, the server and login settings held in JPrincipal,
            // and PastaD; the file is the database just rewritten above.
            upld.Ftrs(Fup, JPrincipal.UrlD, JPrincipal.UserN, JPrincipal.UserS, JPrincipal.Nftp, JPrincipal.UrlB, PastaD, Opcao);

            // The success message appears only if Ftrs returned without throwing; upload failures
            // below are only logged, with no dialog.
            JOptionPane.showMessageDialog(null, "O Banco de Dados: " + Fup + " foi enviado (com o nome Tlmk.db).");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Writes every table row to Dados_DB.csv in JPrincipal.PathQue, replacing any earlier file.
     * The first nine header names, OPER and SIT included, are the ones ImportarDados checks, so
     * the export can be imported again, though the import keeps only those nine columns. A value
     * holding ';' or a line break is written unchanged and would shift fields when read back.
     */
    private void ExportarActionPerformed(java.awt.event.ActionEvent evt) {
        // With no rows nothing is written and any earlier export is left in place.
        if (BDTable.getRowCount() == 0) {
            return;
        }
        File arq = new File(JPrincipal.PathQue + "Dados_DB.csv");
        if (arq.exists()) {
            arq.delete();
        }
        try {
            // ISO-8859-1 matches the charset the importer's Scanner uses; characters that charset
            // lacks are written as '?' by the writer's default replacement.
            OutputStreamWriter CsvDB = new OutputStreamWriter(new FileOutputStream(JPrincipal.PathQue + "Dados_DB.csv"), "ISO-8859-1");
            JPrincipal.SQLcs = "COD;NOME;FONE1;FONE2;BAIRRO;CIDADE;UF;OPER;SIT;SFONE1;SFONE2;REGIAO;ENDERECO;IDADE;SEXO;GI;Obs;PESCOD;ENTCOD\n";
            CsvDB.write(JPrincipal.SQLcs);
            for (i = 0; i < BDTable.getRowCount(); i++) {
                // The 19 cells of row i are joined by ';' in column order and the line ends with
                // '\n' alone; the importer trims a trailing '\r' anyway, so either line end reads
                // back.
                JPrincipal.SQLcs = BDTable.getModel().getValueAt(i, 0).toString() + ";" + BDTable.getModel().getValueAt(i, 1).toString() + ";" + BDTable.getModel().getValueAt(i, 2).toString() + ";"
                        + BDTable.getModel().getValueAt(i, 3).toString() + ";" + BDTable.getModel().getValueAt(i, 4).toString() + ";" + BDTable.getModel().getValueAt(i, 5).toString() + ";"
                        + BDTable.getModel().getValueAt(i, 6).toString() + ";" + BDTable.getModel().getValueAt(i, 7).toString() + ";" + BDTable.getModel().getValueAt(i, 8).toString() + ";"
                        + BDTable.getModel().getValueAt(i, 9).toString() + ";" + BDTable.getModel().getValueAt(i, 10).toString() + ";" + BDTable.getModel().getValueAt(i, 11).toString() + ";"
                        + BDTable.getModel().getValueAt(i, 12).toString() + ";" + BDTable.getModel().getValueAt(i, 13).toString() + ";" + BDTable.getModel().getValueAt(i, 14).toString() + ";"
                        + BDTable.getModel().getValueAt(i, 15).toString() + ";" + BDTable.getModel().getValueAt(i, 16).toString() + ";" + BDTable.getModel().getValueAt(i, 17).toString() + ";"
                        + BDTable.getModel().getValueAt(i, 18).toString() + "\n";

                CsvDB.write(JPrincipal.SQLcs);
            }
            // The message shows before close, which is where the writer's last buffered text
            // reaches the file.
            JOptionPane.showMessageDialog(null, "O Banco de Dados em .csv foi criado.");
            CsvDB.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void EnviarFTP1MouseClicked(java.awt.event.MouseEvent evt) {

    }

    private void EnviarFTP1ActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void ATDadosMouseClicked(java.awt.event.MouseEvent evt) {

    }

    /**
     * Same local save as EnviarFTPMouseClicked without Abre.txt and without the upload: rebuild
     * Abre with the text as row 1, then empty Tlmk and reinsert every table row. It runs on the
     * action event, so keyboard activation works too. An SQLException is only logged, and MSGbox
     * then keeps its old text.
     */
    private void ATDadosActionPerformed(java.awt.event.ActionEvent evt) {
// Atualiza Localmente
        try {
            // Abre is dropped without IF EXISTS, so this relies on formWindowOpened having created
            // it.
            JPrincipal.SQLcs = "Drop Table Abre";
            stmDB.execute(JPrincipal.SQLcs);

            JPrincipal.SQLcs = "PRAGMA encoding = \"UTF-8\"; ";
            stmDB.execute(JPrincipal.SQLcs);

            JPrincipal.SQLcs = "CREATE Table Abre (PESCOD INTEGER PRIMARY KEY UNIQUE, ABERTURA TEXT)";
            stmDB.execute(JPrincipal.SQLcs);

            String AbreG = "";
            AbreG = Abre.getText();
            JPrincipal.SQLcs = "PRAGMA encoding = \"UTF-8\"; ";
            stmDB.execute(JPrincipal.SQLcs);

            JPrincipal.SQLcs = "INSERT INTO Abre (PESCOD, ABERTURA) VALUES(1, ?);";
            PreparedStatement psAbre = connDB.prepareStatement(JPrincipal.SQLcs);
            psAbre.setString(1, AbreG);
            psAbre.execute();
            psAbre.close();

            JPrincipal.SQLcs = "DELETE FROM Tlmk";
            stmDB.executeUpdate(JPrincipal.SQLcs);

            R = BDTable.getRowCount();
            JPrincipal.SQLcs = "INSERT INTO Tlmk  (COD, NOME, FONE1, FONE2, BAIRRO, CIDADE, UF, PSQD, SITUACAO, SFONE1, SFONE2, REGIAO, ENDERECO, IDADE, SEXO, GI, Obs, PESCOD, ENTCOD) "
                    + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            PreparedStatement psTlmk = connDB.prepareStatement(JPrincipal.SQLcs);
            for (i = 0; i < R; i++) {
                // binds the 19 table columns in column order
                for (int Col = 0; Col < 19; Col++) {
                    psTlmk.setString(Col + 1, BDTable.getModel().getValueAt(i, Col).toString());
                }
                psTlmk.execute();
            }
            psTlmk.close();
            MSGbox.setText("Dados Locais Atualizados!");
            MSGbox.setAlignmentY(0);
            MSGbox.setAlignmentX(0);

        } catch (SQLException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Starts this window on its own, with Nimbus if installed. formWindowOpened and Ler_Web read
     * JPrincipal.PathQue, JPrincipal.conn and JPrincipal.stmR, so those must already be set when
     * the window opens.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The frame is built on the event thread through invokeLater, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new BDados().setVisible(true);
            }
        });
    }

    /**
     * Loop counter shared by several handlers through this field; Ler_Web declares its own local i
     * instead.
     */
    int i = 0;
    /**
     * The one model for all handlers: 19 columns, empty at start. Columns 0 to 8 are shown;
     * Formato hides 9 to 18, but they are still saved and exported.
     */
    DefaultTableModel dtm = new DefaultTableModel(0, 19) {
        // Arrays.asList gives a fixed-size list, so setRowColour can replace the colour at row 0
        // or 1; any other row throws IndexOutOfBoundsException. The striping renderer in Formato
        // does not read this list.
        List<Color> rowColours = Arrays.asList(
                Color.YELLOW,
                Color.WHITE
        );

        public void setRowColour(int row, Color c) {
            rowColours.set(row, c);
            fireTableRowsUpdated(row, row);
        }
    };

    /**
     * Base server URL from Parametros.SERVER; the script name is appended directly, so the value
     * needs its own trailing '/'.
     */
    String URLT = "";
    /**
     * Row count shared between handlers and reset by each one before use.
     */
    int R = 0;

    /**
     * Static, so all instances share it and it stays reachable after the window closes; opened in
     * formWindowOpened and closed in Finalizar.
     */
    static Connection connDB = null;
    static Statement stmDB;
    /**
     * Statement on JPrincipal.conn, not on Tlmk.db; the upload uses it to read NomePesq.
     */
    static Statement stm;
    static ResultSet rsDB;
    static ResultSet rsP;
    static ResultSet rsN;
    /**
     * True once Abre holds a row, from the open-time read or after any save.
     */
    static boolean UPDs = false;

    /**
     * ImportarDados stores each line's field count here; SubstActionPerformed and Ler_Web use
     * locals of the same name instead.
     */
    int T = 0;

    /**
     * Reads the CSV named in NMDBI: checks the header, optionally deletes current data, then
     * appends one row per line with its first nine fields. Only the replace option's DELETE
     * touches the database; the new rows reach Tlmk only when a save runs. Ends by formatting the
     * table and showing the upload button.
     */
    public void ImportarDados() throws FileNotFoundException, UnsupportedEncodingException, IOException, SQLException {
        String NArqO = NMDBI.getText();

        File Origem = new File(NArqO);
        // Scanner's constructor throws FileNotFoundException for a missing file, which
        // ExectActionPerformed logs.
        Scanner scanner = new Scanner(Origem, "ISO-8859-1");
        // Each line is one token; trim then removes the '\r' of Windows line ends. An empty file
        // makes the first next throw NoSuchElementException.
        scanner.useDelimiter("\\n");
        String Linha = "";
        Linha = scanner.next().trim();
        // The header must have at least nine fields; with fewer, the index checks below throw
        // ArrayIndexOutOfBoundsException before any message.
        String[] CAB = Linha.split(";");
        // The first nine header names are compared ignoring case. Linha is reused to hold the
        // index of a mismatch, and since every test runs, the dialog title shows the last failing
        // index: a wrong NOME and a wrong SIT give 8.
        Boolean FileO = true;
// testa paremetro
        if (!CAB[0].toUpperCase().equals("COD")) {
            FileO = false;
            Linha = "0";
        }

        if (!CAB[1].toUpperCase().equals("NOME")) {
            FileO = false;
            Linha = "1";
        }

        if (!CAB[2].toUpperCase().equals("FONE1")) {
            FileO = false;
            Linha = "2";
        }

        if (!CAB[3].toUpperCase().equals("FONE2")) {
            FileO = false;
            Linha = "3";
        }

        if (!CAB[4].toUpperCase().equals("BAIRRO")) {
            FileO = false;
            Linha = "4";
        }

        if (!CAB[5].toUpperCase().equals("CIDADE")) {
            FileO = false;
            Linha = "5";
        }

        if (!CAB[6].toUpperCase().equals("UF")) {
            FileO = false;
            Linha = "6";
        }

        if (!CAB[7].toUpperCase().equals("OPER")) {
            FileO = false;
            Linha = "7";
        }

        if (!CAB[8].toUpperCase().equals("SIT")) {
            FileO = false;
            Linha = "8";
        }

        if (FileO == false) {
            JOptionPane.showMessageDialog(null, "O arquivo CSV não corresponde ao Layout abaixo (BD).", "ERRO NO CSV! " + Linha, JOptionPane.WARNING_MESSAGE);
            Exect.setEnabled(false);
            scanner.close();
            return;
        }


        // Replacing deletes every Tlmk row in the database before any data line is read, so a
        // later failure leaves Tlmk empty until a save runs.
        if (OptDB2.isSelected()) {
            JPrincipal.SQLcs = "DELETE FROM Tlmk";
            stmDB.executeUpdate(JPrincipal.SQLcs);
            // removeAll removes child components, not rows; the reverse loop below clears dtm,
            // going backwards so the remaining indexes stay valid.
            BDTable.removeAll();
            int rowCount = dtm.getRowCount();
            for (i = rowCount - 1; i >= 0; i--) {
                dtm.removeRow(i);
            }
        }


        while (scanner.hasNext()) {
            Linha = scanner.next().trim();
            // split drops trailing empty fields, so "7;Ana;;" gives two elements; the padding
            // below fills the missing ones with "".
            String[] Dados = Linha.split(";");

            // At least 19 slots, so lines with more fields keep them; only the first nine are
            // used.
            String[] temp = new String[Math.max(Dados.length, 19)];
            T = Dados.length;

            for (int Rp = 0; Rp < T; Rp++) {
                temp[Rp] = Dados[Rp];
            }
            for (int Rp = T; Rp < 19; Rp++) {
                if (temp[Rp] == null) {
                    temp[Rp] = "";
                }
            }
            Dados = temp;

            // Only fields 0 to 8 are copied; columns 9 to 18 start blank. Data lines are not
            // checked, so a blank line adds a row with an empty COD.
            dtm.addRow(new Object[]{Dados[0], Dados[1], Dados[2], Dados[3], Dados[4], Dados[5], Dados[6], Dados[7], Dados[8], "", "", "", "", "", "", "", "", "", ""});
        }
        scanner.close();
        Formato();
        // Shown after every successful import, even when no data line followed the header.
        EnviarFTP.setVisible(true);
    }

    /**
     * Binds dtm to the table and reapplies renderers, headers and widths. The table rebuilds its
     * columns from the model on setModel, so widths must be applied after it on every call.
     * Columns 0 and 8 get their own renderers, which take precedence over the striped default, so
     * those two are not striped. Columns 9 to 18 get width 0 and blank headers. The upload button
     * is shown when rows exist and is never hidden here.
     */
    public void Formato() {
//TRATA AS COLUNAS DA TABELA
        // ALIGNs the columns
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        DefaultTableCellRenderer RightRenderer = new DefaultTableCellRenderer();
        DefaultTableCellRenderer LeftRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        RightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        LeftRenderer.setHorizontalAlignment(SwingConstants.LEFT);

        BDTable.setModel(dtm);

        // Even rows white, odd rows light gray
        BDTable.setDefaultRenderer(Object.class, new TableCellRenderer() {
            // One renderer component paints every cell, so the background is set on each call;
            // skipping a branch would leave the previous cell's colour.
            private DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

            @Override
            public Component getTableCellRendererComponent(JTable BDTable,
                    Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = DEFAULT_RENDERER.getTableCellRendererComponent(BDTable, value, isSelected, hasFocus, row, column);
                if (row % 2 == 0) {
                    c.setBackground(Color.white);
                } else {
                    c.setBackground(Color.lightGray);
                }

                return c;
            }
        });

        // The header texts here replace the numbered names dtm creates for its 19 columns.
        BDTable.getColumnModel().getColumn(0).setHeaderValue("COD");
        BDTable.getColumnModel().getColumn(0).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(0).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(0).setWidth(60);
        BDTable.getColumnModel().getColumn(0).setCellRenderer(RightRenderer);

        BDTable.getColumnModel().getColumn(1).setHeaderValue("NOME");
        BDTable.getColumnModel().getColumn(1).setMaxWidth(360);
        BDTable.getColumnModel().getColumn(1).setPreferredWidth(360);
        BDTable.getColumnModel().getColumn(1).setWidth(360);

        BDTable.getColumnModel().getColumn(2).setHeaderValue("FONE1");
        BDTable.getColumnModel().getColumn(2).setMaxWidth(124);
        BDTable.getColumnModel().getColumn(2).setPreferredWidth(124);
        BDTable.getColumnModel().getColumn(2).setWidth(124);

        BDTable.getColumnModel().getColumn(3).setHeaderValue("FONE2");
        BDTable.getColumnModel().getColumn(3).setMaxWidth(124);
        BDTable.getColumnModel().getColumn(3).setPreferredWidth(124);
        BDTable.getColumnModel().getColumn(3).setWidth(124);

        BDTable.getColumnModel().getColumn(4).setHeaderValue("Bairro");
        BDTable.getColumnModel().getColumn(4).setMaxWidth(300);
        BDTable.getColumnModel().getColumn(4).setPreferredWidth(300);
        BDTable.getColumnModel().getColumn(4).setWidth(300);

        BDTable.getColumnModel().getColumn(5).setHeaderValue("Cidade");
        BDTable.getColumnModel().getColumn(5).setMaxWidth(300);
        BDTable.getColumnModel().getColumn(5).setPreferredWidth(300);
        BDTable.getColumnModel().getColumn(5).setWidth(300);

        BDTable.getColumnModel().getColumn(6).setHeaderValue("UF");
        BDTable.getColumnModel().getColumn(6).setMaxWidth(30);
        BDTable.getColumnModel().getColumn(6).setPreferredWidth(30);
        BDTable.getColumnModel().getColumn(6).setWidth(30);

        BDTable.getColumnModel().getColumn(7).setHeaderValue("OPER");
        BDTable.getColumnModel().getColumn(7).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(7).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(7).setWidth(60);

        BDTable.getColumnModel().getColumn(8).setHeaderValue("SIT");
        BDTable.getColumnModel().getColumn(8).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(8).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(8).setWidth(60);
        BDTable.getColumnModel().getColumn(8).setCellRenderer(centerRenderer);

        BDTable.getColumnModel().getColumn(9).setHeaderValue("");
        // Minimum width is set to 0 as well, because a column's default minimum of 15 pixels would
        // keep it visible.
        BDTable.getColumnModel().getColumn(9).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(9).setMinWidth(0);
        BDTable.getColumnModel().getColumn(9).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(10).setHeaderValue("");
        BDTable.getColumnModel().getColumn(10).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(10).setMinWidth(0);
        BDTable.getColumnModel().getColumn(10).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(11).setHeaderValue("");
        BDTable.getColumnModel().getColumn(11).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(11).setMinWidth(0);
        BDTable.getColumnModel().getColumn(11).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(12).setHeaderValue("");
        BDTable.getColumnModel().getColumn(12).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(12).setMinWidth(0);
        BDTable.getColumnModel().getColumn(12).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(13).setHeaderValue("");
        BDTable.getColumnModel().getColumn(13).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(13).setMinWidth(0);
        BDTable.getColumnModel().getColumn(13).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(14).setHeaderValue("");
        BDTable.getColumnModel().getColumn(14).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(14).setMinWidth(0);
        BDTable.getColumnModel().getColumn(14).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(15).setHeaderValue("");
        BDTable.getColumnModel().getColumn(15).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(15).setMinWidth(0);
        BDTable.getColumnModel().getColumn(15).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(16).setHeaderValue("");
        BDTable.getColumnModel().getColumn(16).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(16).setMinWidth(0);
        BDTable.getColumnModel().getColumn(16).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(17).setHeaderValue("");
        BDTable.getColumnModel().getColumn(17).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(17).setMinWidth(0);
        BDTable.getColumnModel().getColumn(17).setPreferredWidth(0);

        BDTable.getColumnModel().getColumn(18).setHeaderValue("");
        BDTable.getColumnModel().getColumn(18).setMaxWidth(0);
        BDTable.getColumnModel().getColumn(18).setMinWidth(0);
        BDTable.getColumnModel().getColumn(18).setPreferredWidth(0);
        if (BDTable.getRowCount() > 0) {
            EnviarFTP.setVisible(true);
        }
    }

    /**
     * Fetches rows from the server and appends them to dtm. It reads SERVER from Parametros, POSTs
     * a SELECT text to that base plus SQLiteTlmkR.php, takes the first reply line containing "[{",
     * splits it into records on "§" and fields on ';', and adds each record with a non-empty COD.
     * With no server set, an empty result or a reply lacking that marker, it returns without
     * touching dtm. Connection errors are only logged.
     */
    private void Ler_Web() throws SQLException, ClassNotFoundException, UnsupportedEncodingException, IOException {
        // Only SERVER is used from the selected columns; the loop keeps the last row's value.
        JPrincipal.SQLcs = "Select PARCXAENT, PARCXASAI, PARCXAPRO, PARMINCDISS, PARMAXCDISS, PARAPNUM, PARTIPOTAB, PARMINSELTAB, PARMAXSELTAB, PARIMPAUTOVLR, PARBACKUP, CSOC, GPS, SERVER, NMARQUIVO, ONLINE from Parametros";
        JPrincipal.rsP = JPrincipal.stmR.executeQuery(JPrincipal.SQLcs);

        while (JPrincipal.rsP.next()) {
            URLT = JPrincipal.rsP.getString("SERVER");
        }
        // Without a server no request is made; the early return skips Formato, which
        // formWindowActivated applies anyway.
        if (URLT.equals("")) {
            return;
        }

        try {
            URL url = new URL(URLT + "SQLiteTlmkR.php");
            URLConnection connH = null;
            try {
                connH = url.openConnection();
                // Enabling output makes the connection send the written text as a POST body.
                connH.setDoOutput(true);

                OutputStreamWriter writer = null;
                writer = new OutputStreamWriter(connH.getOutputStream());
                // The body lists the 19 columns in dtm's order, so field n of each returned record
                // fills column n.
                String ParamString = "SELECT COD, NOME, FONE1, FONE2, BAIRRO, CIDADE, UF, PSQD, SITUACAO, SFONE1, SFONE2, REGIAO, ENDERECO, IDADE, SEXO, GI, OBS, PESCOD, ENTCOD FROM Tlmk";
                writer.write(ParamString);
                writer.flush();
                String line = "";
                String PsqLidos = new String();
                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(connH.getInputStream()));
                // Lines before the one holding "[{" are skipped, and reading stops at that line,
                // so only it is parsed.
                while ((line = reader.readLine()) != null) {
                    PsqLidos = line;
                    if (line.contains("[{")) {
                        break;
                    }
                }

                // line is null only when the reply ended without a "[{" line; nothing is added
                // then.
                if (PsqLidos == null || line == null) {
                    PsqLidos = "";
                    return;
                }
                // "[{}]" means an empty result, so nothing is added.
                if (PsqLidos.contains("[{}]")) {
                    PsqLidos = "";
                    return;
                }

                if (PsqLidos.contains("[{") == false) {
                    PsqLidos = "";
                    return;
                }

                int i = 0;
                // Records are separated by "§"; each record holds its fields separated by ';'.
                String[] PSQ_Tab = PsqLidos.split("§");

                int x = PSQ_Tab.length;

                String Pn = "";
                for (i = 0; i < x; i++) {

                    Pn = PSQ_Tab[i];
                    // Braces, brackets and double quotes are stripped before the field split, so a
                    // chunk like {"12;Ana"} becomes 12;Ana.
                    PSQ_Tab[i] = PSQ_Tab[i].replace("{", "");
                    PSQ_Tab[i] = PSQ_Tab[i].replace("}", "");
                    PSQ_Tab[i] = PSQ_Tab[i].replace("[", "");
                    PSQ_Tab[i] = PSQ_Tab[i].replace("]", "");
                    PSQ_Tab[i] = PSQ_Tab[i].replace(",[", "");
                    PSQ_Tab[i] = PSQ_Tab[i].replace("\"", "");
                    Pn = PSQ_Tab[i];
                    String Ln[] = new String[18];
                    Ln = Pn.split(";");
                    int T = Ln.length;
                    int Rp = 0;
                    // The size works out to 19 whatever Ln.length is; the loop below fills slots
                    // past the record's fields with "".
                    String[] temp = new String[Ln.length + (19 - Ln.length)];
                    for (Rp = 0; Rp < T; Rp++) {
                        temp[Rp] = Ln[Rp];
                    }
                    for (Rp = T; Rp < 19; Rp++) {
                        if (temp[Rp] == null) {
                            temp[Rp] = "";
                        }
                    }

                    String Num = "";
                    Ln = temp;
                    // In the first record only the digit characters of COD are kept, so "x12"
                    // becomes "12".
                    if (i == 0) {

                        for (int M = 0; M < Ln[0].length(); M++) {
                            if (Ln[0].substring(M, M + 1).matches("[0-9]*")) {
                                Num = Num + Ln[0].substring(M, M + 1);
                            }
                        }
                        Ln[0] = Num;

                    }

                    // Records whose COD is empty, such as an empty chunk after the last "§", are
                    // skipped.
                    if (!Ln[0].equals("")) {
                        // Rows are appended after any already in dtm; each call adds the server's
                        // rows again.
                        dtm.addRow(new Object[]{Ln[0], Ln[1], Ln[2], Ln[3], Ln[4], Ln[5], Ln[6], Ln[7], Ln[8], Ln[9], Ln[10], Ln[11], Ln[12], Ln[13], Ln[14], Ln[15], Ln[16], Ln[17], Ln[18]});
                    }
                }
                writer.close();
                reader.close();
            } catch (IOException ex) {
                Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Applied after a completed load so the new rows get the column layout.
        Formato();
    }

    /**
     * Sends the opening text to SQLiteTlmkR.php as an INSERT for PESCOD 1 and reads the reply
     * until a line containing "[["; if none arrives it returns early. Uses the same SERVER lookup
     * and early return as Ler_Web, and ends with Formato.
     */
    private void Ler_Abre() throws SQLException, ClassNotFoundException, UnsupportedEncodingException, IOException {
        JPrincipal.SQLcs = "Select PARCXAENT, PARCXASAI, PARCXAPRO, PARMINCDISS, PARMAXCDISS, PARAPNUM, PARTIPOTAB, PARMINSELTAB, PARMAXSELTAB, PARIMPAUTOVLR, PARBACKUP, CSOC, GPS, SERVER, NMARQUIVO, ONLINE from Parametros";
        JPrincipal.rsP = JPrincipal.stmR.executeQuery(JPrincipal.SQLcs);

        while (JPrincipal.rsP.next()) {
            URLT = JPrincipal.rsP.getString("SERVER");
        }
        if (URLT.equals("")) {
            return;
        }

        try {
            URL url = new URL(URLT + "SQLiteTlmkR.php");
            URLConnection connH = null;
            try {
                connH = url.openConnection();
                connH.setDoOutput(true);

                OutputStreamWriter writer = null;
                writer = new OutputStreamWriter(connH.getOutputStream());
                String AbreG = Abre.getText();

                // Encoding to UTF-8 and decoding back gives the same string for ordinary text.
                ByteBuffer buffer = StandardCharsets.UTF_8.encode(AbreG);
                String utf8EncodedString = StandardCharsets.UTF_8.decode(buffer).toString();

                // The text is placed inside the SQL literal with each single quote doubled, so
                // "it's" is sent as 'it''s' and cannot end the literal early.
                String ParamString = "INSERT INTO Abre (PESCOD, ABERTURA) VALUES(1, '" + utf8EncodedString.replace("'", "''") + "');";
                writer.write(ParamString);
                writer.flush();
                String line = "";
                String PsqLidos = new String();
                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(connH.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    PsqLidos = new String(line.getBytes(StandardCharsets.UTF_8));
                    byte[] b = PsqLidos.getBytes(StandardCharsets.ISO_8859_1);
                    PsqLidos = new String(b, StandardCharsets.ISO_8859_1);
                    AbreG = PsqLidos;
                    // Reading stops at the first line containing "[["; lines before it are read
                    // and replaced in turn.
                    if (line.contains("[[")) {
                        break;
                    }
                }

                if (PsqLidos == null || line == null) {
                    PsqLidos = "";
                    return;
                }

                if (line.contains("[[")== false) {
                    PsqLidos = "";
                    return;
                }

                writer.close();
                reader.close();
            } catch (IOException ex) {
                Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(BDados.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reapplies the table layout even though this method adds no rows.
        Formato();
    }

}
