/*
 * Exports survey interviews from a database into a tab-separated text file written as ISO-8859-1,
 * with one header row and then one row per chosen interview. Opening the window reads Config.txt
 * from JPrincipal.PathQue and sets the default choices in the form. Clicking the export button
 * first loads an optional list of neighbourhood and region pairs. It then scores each interview
 * for social class and stores the score and the A1 to E flags in Respostas, writes the header and
 * the rows, and sets EXPORTADO to 7 in Respostas. The connections, statements and result sets are
 * static fields shared by the export handler and Close(), which releases them and shuts the
 * window.
 */
package view;

import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Swing window for the export. The class keeps its own database handles in static fields and reads
 * shared settings and the main connection from JPrincipal's static members, so it has to be opened
 * after JPrincipal has set PathQue, conn, NMFileDB, VERSAOP and TlmkW.
 */
public class ExportarTxT extends javax.swing.JFrame {

    /**
     * Creates new form ExportarTxT
     */
    public ExportarTxT() {
        // Builds every component here; defaults such as the file name and which boxes are ticked
        // are set later, in formWindowOpened.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        PTDec = new javax.swing.ButtonGroup();
        Novas = new javax.swing.JRadioButton();
        Todas = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBox2 = new javax.swing.JCheckBox();
        jCheckBox3 = new javax.swing.JCheckBox();
        jCheckBox4 = new javax.swing.JCheckBox();
        jCheckBox5 = new javax.swing.JCheckBox();
        jCheckBox6 = new javax.swing.JCheckBox();
        jCheckBox7 = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        NMArqTXT1 = new javax.swing.JLabel();
        FIM = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea2 = new javax.swing.JTextArea();
        TlmK = new javax.swing.JCheckBox();
        ExpArq = new javax.swing.JButton();
        NMArqTXT = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTextArea3 = new javax.swing.JTextArea();
        PTdecimal = new javax.swing.JRadioButton();
        VGdecimal = new javax.swing.JRadioButton();
        jLabel2 = new javax.swing.JLabel();
        PData = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        DTEntV = new javax.swing.JFormattedTextField();
        jLabel4 = new javax.swing.JLabel();

        // The close button alone does nothing, so the window only goes away through FIM, Close()
        // or the explicit dispose calls that follow a posted WINDOW_CLOSING event.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("EXPORTAR EM FORMATO TXT");
        setMaximumSize(new java.awt.Dimension(926, 497));
        setMinimumSize(new java.awt.Dimension(926, 497));
        // The hidden-component handler has an empty body, so this listener has no effect at
        // present.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });
        // Initial values are filled in when the window opens, not in the constructor, so they are
        // reset each time the frame is shown for the first time.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // Novas, Todas and PData share buttonGroup1, so exactly one selection rule applies to the
        // export filter once any of them is selected.
        buttonGroup1.add(Novas);
        Novas.setText("Exportar Somente Novas");

        buttonGroup1.add(Todas);
        Todas.setText("Exportar Todas as Entrevistas");

        // Panel holding the optional control columns; the order of the checkboxes here matches the
        // order in which their headers and values are appended to each exported line.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Variáveis Extras a Exportar (controles)", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Segoe UI", 0, 12), new java.awt.Color(153, 0, 0))); // NOI18N
        jPanel1.setForeground(new java.awt.Color(153, 0, 0));

        jCheckBox1.setText("Entrevistador");

        jCheckBox2.setText("Número da Entrevista");

        jCheckBox3.setText("Número de Controle");

        jCheckBox4.setText("Data da Entrevista");

        jCheckBox5.setText("Hora Inicial");

        jCheckBox6.setText("Hora Final");

        jCheckBox7.setText("GPS");

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("As variáveis acima (se selecionadas) \ndevem ser acrescidas ao questionário\n Sphinx para importação.");
        jLabel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabel1.setMaximumSize(new java.awt.Dimension(355, 18));
        jLabel1.setMinimumSize(new java.awt.Dimension(355, 18));
        jLabel1.setPreferredSize(new java.awt.Dimension(355, 18));

        NMArqTXT1.setForeground(new java.awt.Color(51, 0, 204));
        NMArqTXT1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        NMArqTXT1.setText("A1, A2, B1, B2, C1, C2, D e E");
        NMArqTXT1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "CLASSES - PARA PESQUISA COM CLASSE SOCIAL", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Segoe UI", 0, 12), new java.awt.Color(51, 0, 204)));

        FIM.setText("Finalizar");
        FIM.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                FIMMouseClicked(evt);
            }
        });

        jTextArea2.setEditable(false);
        jTextArea2.setColumns(20);
        jTextArea2.setRows(5);
        // Lists the header names the optional columns get in the output file, in the same order
        // the export writes them.
        jTextArea2.setText("NOMES DAS VARIÁVEIS EXTRAS:\n\nPSQNM\nNRENT\nNRPALM\nDATA\nHORAI\nHORAF\nGPS\nRegiao (Se houver Lista de Bairros)");
        jScrollPane2.setViewportView(jTextArea2);

        TlmK.setText("Dados TLMK");

        ExpArq.setBackground(new java.awt.Color(153, 255, 204));
        ExpArq.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        ExpArq.setText("Exportar dados em formato texto (.txt)");
        ExpArq.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ExpArqMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(NMArqTXT1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(238, 238, 238))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addComponent(FIM, javax.swing.GroupLayout.PREFERRED_SIZE, 216, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(ExpArq, javax.swing.GroupLayout.PREFERRED_SIZE, 269, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jCheckBox1, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jCheckBox2, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jCheckBox3, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jCheckBox5, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jCheckBox6, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jCheckBox7, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(TlmK, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jCheckBox4, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 238, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 533, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBox1)
                    .addComponent(jCheckBox2)
                    .addComponent(jCheckBox3)
                    .addComponent(jCheckBox4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBox5)
                    .addComponent(jCheckBox6)
                    .addComponent(jCheckBox7)
                    .addComponent(TlmK))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 179, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 179, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(NMArqTXT1, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(ExpArq, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(FIM, javax.swing.GroupLayout.DEFAULT_SIZE, 35, Short.MAX_VALUE))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        NMArqTXT.setFont(new java.awt.Font("Arial Black", 0, 11)); // NOI18N
        NMArqTXT.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        NMArqTXT.setToolTipText("Na mesma pasta do questionário.");
        NMArqTXT.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Nome do Arquivo de Exportação (.TXT)", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Segoe UI", 0, 12), java.awt.Color.red)); // NOI18N

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jTextArea1.setForeground(new java.awt.Color(255, 51, 51));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(3);
        jTextArea1.setText("Se houve no questionário perguntas Fechadas Únicas com categorias interativas, transformar a pergunta em Aberta Texto antes da importação no Sphinx.");
        jTextArea1.setToolTipText("");
        jTextArea1.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextArea1);

        jTextArea3.setEditable(false);
        jTextArea3.setColumns(20);
        jTextArea3.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jTextArea3.setForeground(new java.awt.Color(102, 102, 255));
        jTextArea3.setLineWrap(true);
        jTextArea3.setRows(3);
        jTextArea3.setText("Para Sistemas de Telemarketing faça a atualização do Banco de Dados no Menu Principal (Banco de Dados TLMK) antes de fazer a exportação. Entre no Banco de Dados, clique em Atualiza Dados Locais e finalize após receber os dados da Web.");
        jTextArea3.setToolTipText("");
        jTextArea3.setWrapStyleWord(true);
        jScrollPane3.setViewportView(jTextArea3);

        // The PTDec group makes the point and comma decimal options mutually exclusive; only
        // VGdecimal is checked at export time, so any state other than VGdecimal selected writes a
        // point.
        PTDec.add(PTdecimal);
        PTdecimal.setText("Ponto decimal (0.0)");

        PTDec.add(VGdecimal);
        VGdecimal.setText("Virgula decimal (0,0)");

        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        jLabel2.setText("Inserir barras no formato (dd/mm/aaaa)");

        // Choosing export by date enables the date field through PDataItemStateChanged.
        buttonGroup1.add(PData);
        PData.setText("Exportar Por Data");
        PData.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                PDataItemStateChanged(evt);
            }
        });

        jLabel3.setText("Data:");

        // The date field uses the platform SHORT date format, but the export compares its raw text
        // with ENTDATA as a string, so the typed text must match the stored date text character
        // for character.
        DTEntV.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.DateFormatter(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT))));

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel4.setText("Como exporta valores numéricos");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(Todas, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                            .addComponent(Novas, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(PData, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addComponent(NMArqTXT))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(DTEntV, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 209, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(215, 215, 215)
                                .addComponent(PTdecimal, javax.swing.GroupLayout.PREFERRED_SIZE, 154, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(VGdecimal, javax.swing.GroupLayout.PREFERRED_SIZE, 154, javax.swing.GroupLayout.PREFERRED_SIZE))))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 418, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane3))
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(9, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(46, 46, 46)
                    .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 209, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(568, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(Novas)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Todas))
                    .addComponent(NMArqTXT, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(PData)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(DTEntV, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(PTdecimal)
                    .addComponent(VGdecimal))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                    .addComponent(jScrollPane1))
                .addContainerGap(18, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(136, 136, 136)
                    .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(527, Short.MAX_VALUE)))
        );

        // Sizes the frame to its layout and centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty handler attached to componentHidden; nothing runs when the frame is hidden.
     */
    private void formComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentHidden

    }//GEN-LAST:event_formComponentHidden

    /**
     * Handles the Finalizar button: clears JPrincipal.App so the main window knows this dialog is
     * gone, then closes the frame without releasing the database handles that Close() would
     * release.
     */
    private void FIMMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_FIMMouseClicked
        JPrincipal.App = false;
        // Posting WINDOW_CLOSING lets any window listeners react as if the user closed the window;
        // because the close operation is DO_NOTHING_ON_CLOSE, the dispose below is what actually
        // removes the frame.
        WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
        this.dispose();
    }//GEN-LAST:event_FIMMouseClicked
    /**
     * Releases the export's result sets and then its statements and connection, and closes the
     * window. Result sets are closed inside the try, so an SQLException there skips the posted
     * close event and dispose, while the finally block still closes the statements and the
     * connection.
     */
    public void Close() {
        JPrincipal.App = false;
        try {
            // rsA is only assigned when a question with GRAUCS equal to 1 and PERTIPO 1, 2, 3 or 5
            // was met during scoring, and PergT is set whenever a GRAUCS question is seen, so this
            // guard skips rsA when no classification question existed.
            if (PergT) {
                rsA.close();
            }
            rsPg.close();
            rsR.close();
            rsRc.close();
            rsPz.close();
            WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
            this.dispose();
        } catch (SQLException ex) {
            Logger.getLogger(ExportarTxT.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Every close here shares one catch that ignores the exception, so a failure on one
            // statement, for example a null one, stops the remaining closes in this list silently.
            try {
                stmPg.close();
                stmA.close();
                stmR.close();
                stmRc.close();
                stmPz.close();
                stmRU.close();
                conT.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
    /**
     * Runs once when the window first opens. It resets the four config values in JPrincipal,
     * reloads them from Config.txt if the questionnaire folder is known, and then sets the default
     * state of every option and the output file name.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        //      Lê Config.txt
        JPrincipal.CfgDB = "";
        // These resets mean a missing or unreadable Config.txt leaves CfgBrP at 0, which later
        // turns off the region column and the neighbourhood list.
        JPrincipal.CfgBair = "";
        JPrincipal.CfgReg = 0;
        JPrincipal.CfgBrP = 0;
        // The date field starts disabled because Novas becomes the default choice below;
        // PDataItemStateChanged enables it again.
        DTEntV.setEnabled(false);
        // Config.txt is looked up inside the questionnaire folder by plain string
        // concatenation, so PathQue must already end with a path separator.
        File ConfFile = new File(JPrincipal.PathQue + "Config.txt");
        if (!JPrincipal.PathQue.equals("") && ConfFile.exists()) {
            try {
                //coloca Scanner para ler o arquivo ConfFile com o formato ISO-8859-1
                Scanner scanner = new Scanner(ConfFile, "ISO-8859-1");
                // Splitting on a bare newline leaves a trailing carriage return on Windows-style
                // lines; the trim calls below remove it.
                scanner.useDelimiter("\\n");
                String LerCfg = "";
                // The first line of Config.txt is read and discarded; only the second line carries
                // settings, so a file with fewer than two lines throws NoSuchElementException,
                // which this catch does not handle.
                LerCfg = scanner.next().trim();
                LerCfg = scanner.next().trim();
                String[] CfgLer = new String[4];
                // The second line is split on ';' into the list file name, CfgBair, CfgBrP and CfgReg;
                // four fields are needed, e.g. "bairros.txt;x;1;1" gives CfgDB
                // "bairros.txt" and CfgBrP 1.
                CfgLer = LerCfg.split(";");
                JPrincipal.CfgDB = CfgLer[0];
                JPrincipal.CfgBair = CfgLer[1];
                // Integer.parseInt throws NumberFormatException for a non-numeric third field, and
                // it is not caught here.
                JPrincipal.CfgBrP = Integer.parseInt(CfgLer[2]);
                JPrincipal.CfgReg = Integer.parseInt(CfgLer[3]);
                scanner.close();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(ExportarTxT.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Point decimal is the default; a VERSAOP text of exactly "2" switches the choice to comma
        // decimal.
        PTdecimal.setSelected(true);
        Vx = JPrincipal.VERSAOP.getText();
        if (JPrincipal.VERSAOP.getText().equals("2")) {
            VGdecimal.setSelected(true);
        }
        TlmK.setSelected(false);
        // Marks the export dialog as open in JPrincipal; FIMMouseClicked and Close() set it back
        // to false.
        JPrincipal.App = true;
        // The TLMK option can only be ticked when JPrincipal.TlmkW is 1, and the export also
        // checks TlmkW before writing those columns.
        if (JPrincipal.TlmkW != 1) {
            TlmK.setEnabled(false);
        }
        // Six control columns are on by default and GPS is off, so a plain export adds PSQNM,
        // NRENT, NRPALM, DATA, HORAI and HORAF after the answer columns.
        jCheckBox1.setSelected(true);
        jCheckBox2.setSelected(true);
        jCheckBox3.setSelected(true);
        jCheckBox4.setSelected(true);
        jCheckBox5.setSelected(true);
        jCheckBox6.setSelected(true);
        jCheckBox7.setSelected(false);
        Novas.setSelected(true);
        // Wrapping the text in html lets the label break it across lines and centre it, which the
        // plain text set in initComponents does not do.
        jLabel1.setText("<html><center>As variáveis acima (se selecionadas)  devem ser acrescidas ao questionário  Sphinx para importação.</center></html>");
        // Derives the output name by replacing the last two characters of the database name with
        // "txt", e.g. "pesquisa.db" becomes "pesquisa.txt"; a name shorter than two characters
        // throws StringIndexOutOfBoundsException.
        String NMArqW = JPrincipal.NMFileDB.substring(0, JPrincipal.NMFileDB.length() - 2) + "txt";
        NMArqTXT.setText(NMArqW);
    }//GEN-LAST:event_formWindowOpened

    /**
     * Runs the whole export in order: load the neighbourhood list, score and store social class
     * for every interview, write the header, write one line per selected interview, set EXPORTADO
     * to 7 in Respostas and call Close(). SQL and I/O failures are logged and end the export where
     * they occur, which leaves the file and the handles as they were at that point.
     */
    private void ExpArqMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ExpArqMouseClicked
        //Regiões de Bairros
        try {
            // The config values are copied from JPrincipal into instance fields, so later header
            // and row code reads CfgBrP from this object.
            CfgBrP = JPrincipal.CfgBrP;
            CfgReg = JPrincipal.CfgReg;
            String[] Bairros = new String[2];// 2 Posições
            int QtdR = 0;
            // QTDR starts at 1 and counts every line after the first, so for a list with a header
            // and three pairs it becomes 4, one more than the pairs it holds.
            int QTDR = 1;
            if (CfgBrP > 0) {
                try {
                    // Conta as linhas da lista de Bairros/Regiões
                    String Ler = "";
                    // The list file is named by the first Config.txt field and read from the
                    // questionnaire folder.
                    File CfgDB = new File(JPrincipal.PathQue + JPrincipal.CfgDB);
                    Scanner scanner = new Scanner(CfgDB, "ISO-8859-1");
                    scanner.useDelimiter("\\n");
                    // The first line of the list is skipped as a header both when counting here
                    // and when loading below, so the two passes see the same lines.
                    Ler = scanner.next().trim();
                    while (scanner.hasNext()) {
                        Ler = scanner.next().trim();
                        QTDR++;
                    }
                    scanner.close();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(ExportarTxT.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Both arrays are sized from the count pass and filled by a second pass over the same
            // file, so the file must not change between the two reads.
            String[] BairN = new String[QTDR];
            String[] BairR = new String[QTDR];
            if (CfgBrP > 0) {
                try {
                    // Carrega os pares Bairro/Região da lista
                    String Ler = "";
                    File CfgDB = new File(JPrincipal.PathQue + JPrincipal.CfgDB);
                    Scanner scanner = new Scanner(CfgDB, "ISO-8859-1");
                    scanner.useDelimiter("\\n");
                    Ler = scanner.next().trim();
                    while (scanner.hasNext()) {
                        Ler = scanner.next().trim();
                        // Each list line must hold a neighbourhood and a region separated by a
                        // tab; a line without a tab makes Bairros[1] throw
                        // ArrayIndexOutOfBoundsException, which is not caught.
                        Bairros = Ler.split("\t");// Separa Nome Bairro e Região;
                        // TabC is an instance field used as the write index, so it carries on from
                        // whatever value it held before this loop.
                        BairN[TabC] = Bairros[0];// Bairro;
                        BairR[TabC] = Bairros[1];// Região;
                        TabC++;
                    }
                    scanner.close();

                } catch (FileNotFoundException ex) {
                    Logger.getLogger(ExportarTxT.class.getName()).log(Level.SEVERE, null, ex);
                }
                // After the loop TabC equals the number of pairs stored; decrementing makes it the
                // index of the last one, which is the upper bound of the region lookup.
                TabC--;
            }
            // Termina de carregar a lista de Bairros.
            PergT = false;
            // primeiro classifica os questionários
            conT = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.PathQue + "Tlmk.db");
            stmR = JPrincipal.conn.createStatement();
            stmT = conT.createStatement();

            // Counts the interviews in Respostas so that an empty table can be reported to the
            // user.
            JPrincipal.SQLcs = "SELECT PESCOD From Respostas";
            rsR = stmR.executeQuery(JPrincipal.SQLcs);
            QtdR = 0;
            while (rsR.next()) {
                QtdR++;
            }
            if (QtdR == 0) {
                rsR.close();
                stmR.close();
                conT.close();
                JPrincipal.App = false;
                JOptionPane.showMessageDialog(null, "O arquivo respostas está vazio!");
                WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
                this.dispose();
                return;
            }
            // One statement per result set is needed because the loops below keep several result
            // sets open at once; running a new query on a statement would close its previous
            // result set.
            stmRU = JPrincipal.conn.createStatement();
            stmRc = JPrincipal.conn.createStatement();
            stmA = JPrincipal.conn.createStatement();
            stmPg = JPrincipal.conn.createStatement();
            stmPz = JPrincipal.conn.createStatement();
            // Reads the answer of one interview to one question; PESCOD is fixed at 1 for both
            // this query and the class update, so only survey 1 is read and written.
            PreparedStatement psRc = JPrincipal.conn.prepareStatement("SELECT PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA From RespostasC WHERE PESCOD = 1 AND ENTCOD = ? AND PERCOD = ?");
            // Stores the total score and eight 0 or 1 flags for the class bands of one interview.
            PreparedStatement psClas = JPrincipal.conn.prepareStatement("UPDATE Respostas SET CLASSE = ?, CLASA1 = ?, CLASA2 = ?, CLASB1 = ?, CLASB2 = ?, CLASC1 = ?, CLASC2 = ?, CLASD = ?, CLASE = ? WHERE PESCOD = 1 AND ENTCOD = ?");
            PreparedStatement psT = null;
            // With export by date only the interviews written to the file are marked as exported.
            PreparedStatement psExp = JPrincipal.conn.prepareStatement("UPDATE Respostas SET EXPORTADO = 7 WHERE PESCOD = 1 AND ENTCOD = ?");
            JPrincipal.SQLcs = "SELECT PESCOD, ENTCOD, PESQNR, CODPALM, ENTDATA, ENTHORAINI, ENTHORAFIM, EXPORTADO, COTACOD, SEXOM, SEXOF, IDADEF1, IDADEF2, IDADEF3, IDADEF4, IDADEF5, CLASSE, CLASA1, CLASA2, CLASB1, CLASB2, CLASC1, CLASC2, CLASD, CLASE, GRAU1, GRAU2, GRAU3, GRAU4, GRAU5, GPS From Respostas";
            rsR = stmR.executeQuery(JPrincipal.SQLcs);
            int Grau = 0;//Grau
            int Clas = 0;//Classificação
            // For each interview, Clas accumulates a score across the questions marked GRAUCS; the
            // two counters are reset here so no score carries over between interviews.
            while (rsR.next()) {
                Grau = 0;//Grau
                Clas = 0;//Classificação
                JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, PERVAR, CATEGORIAS, NRCATEG, VALMIN, VALMAX, OBRIG, DECIMAL, ORDENAR, EXIBIR, IDADE, IDADECS, GRAUCS, GRAUI, CSOC, SEXO, MENSAGEM from Perguntas";
                // The question list is reread for every interview, and each pass reuses stmPg,
                // which closes the previous rsPg.
                rsPg = stmPg.executeQuery(JPrincipal.SQLcs);
                String ERRO = "";
                while (rsPg.next()) {
                    // Binds the current interview's ENTCOD and question code; rsRc then holds that
                    // interview's answer rows for this question.
                    psRc.setString(1, rsR.getString("ENTCOD"));
                    psRc.setInt(2, rsPg.getInt("PERCOD"));
                    ERRO = rsR.getString("ENTCOD");
                    rsRc = psRc.executeQuery();
                    // When an interview has no answer for a question, its ENTCOD is printed and
                    // scoring goes on with the next question.
                    if (!rsRc.next()) {
                        System.out.print(ERRO + "\n");
                        continue;
                    }
                    // Only questions flagged GRAUCS equal to 1 affect the score; other questions
                    // are read but add nothing.
                    if (rsPg.getInt("GRAUCS") == 1) {// Trata a classificação
                        PergT = true;
                        if (rsPg.getInt("PERTIPO") == 1 || rsPg.getInt("PERTIPO") == 2 || rsPg.getInt("PERTIPO") == 3 || rsPg.getInt("PERTIPO") == 5) {
                            // PERCOD comes from an integer column, so this concatenated query
                            // always receives a number.
                            JPrincipal.SQLcs = "SELECT PESCOD, PERCOD, CATCOD, CATEG, EXIBIR, TotalR From PerguntasC WHERE PESCOD = 1 AND PERCOD = " + rsPg.getInt("PERCOD");
                            rsA = stmA.executeQuery(JPrincipal.SQLcs);
                            // Finds the category whose text equals the answer text and takes its
                            // CATCOD; when no category matches, Grau keeps the value it had, which
                            // is 0 for the first such question of an interview.
                            while (rsA.next()) {
                                if (rsA.getString("CATEG").equals(rsRc.getString("TEXTO"))) {
                                    Grau = rsA.getInt("CATCOD");
                                }
                            }
                            // Continua o Grau
// A classe social deve ser classificada pela Categoria em ordem Crescente de classe social.
                            if (Grau == 1) {
                                Grau = 0;
                            }
                            if (Grau == 2) {
                                Grau = 1;
                            }
                            if (Grau == 3) {
                                Grau = 2;
                            }
                            if (Grau == 4) {
                                Grau = 4;
                            }
                            if (Grau == 5) {
                                Grau = 8;
                            }
                            // The category value is added to the points summed so far.
                            Clas += Grau;
                        }
                        // Soma os pontos de classe social conforme o código CSOC da pergunta
                        if (rsPg.getInt("CSOC") == 1) {
                            if (rsRc.getDouble("VALOR") == 1) {
                                Clas = Clas + 1;
                            }
                            if (rsRc.getDouble("VALOR") == 2) {
                                Clas = Clas + 2;
                            }
                            if (rsRc.getDouble("VALOR") == 3) {
                                Clas = Clas + 3;
                            }
                            if (rsRc.getDouble("VALOR") > 3) {
                                Clas = Clas + 4;
                            }
                        }
                        // Code 2 uses the same points as code 1: 1, 2, 3, or 4 for any value above
                        // 3, e.g. VALOR 5 adds 4.
                        if (rsPg.getInt("CSOC") == 2) {
                            if (rsRc.getDouble("VALOR") == 1) {
                                Clas = Clas + 1;
                            }
                            if (rsRc.getDouble("VALOR") == 2) {
                                Clas = Clas + 2;
                            }
                            if (rsRc.getDouble("VALOR") == 3) {
                                Clas = Clas + 3;
                            }
                            if (rsRc.getDouble("VALOR") > 3) {
                                Clas = Clas + 4;
                            }
                        }
                        // Code 3 gives 4, 5 or 6 points for values 1, 2 and 3, and 7 for anything
                        // above 3.
                        if (rsPg.getInt("CSOC") == 3) {
                            if (rsRc.getDouble("VALOR") == 1) {
                                Clas = Clas + 4;
                            }
                            if (rsRc.getDouble("VALOR") == 2) {
                                Clas = Clas + 5;
                            }
                            if (rsRc.getDouble("VALOR") == 3) {
                                Clas = Clas + 6;
                            }
                            if (rsRc.getDouble("VALOR") > 3) {
                                Clas = Clas + 7;
                            }
                        }
                        // Code 4 gives 1 point for value 1, 7 for value 2 and 9 for anything above
                        // 2.
                        if (rsPg.getInt("CSOC") == 4) {
                            if (rsRc.getDouble("VALOR") == 1) {
                                Clas = Clas + 1;
                            }
                            if (rsRc.getDouble("VALOR") == 2) {
                                Clas = Clas + 7;
                            }
                            if (rsRc.getDouble("VALOR") > 2) {
                                Clas = Clas + 9;
                            }
                        }
                        // Code 5 gives 3 points for value 1 and 4 for anything larger.
                        if (rsPg.getInt("CSOC") == 5) {
                            if (rsRc.getDouble("VALOR") == 1) {
                                Clas = Clas + 3;
                            }
                            if (rsRc.getDouble("VALOR") > 1) {
                                Clas = Clas + 4;
                            }
                        }
                        // Codes 7, 8 and 10 add 2 points and code 9 adds 4 points for any positive
                        // value; CSOC 6 and codes above 10 add nothing.
                        if (rsPg.getInt("CSOC") == 7) {
                            if (rsRc.getDouble("VALOR") > 0) {
                                Clas = Clas + 2;
                            }
                        }
                        if (rsPg.getInt("CSOC") == 8) {
                            if (rsRc.getDouble("VALOR") > 0) {
                                Clas = Clas + 2;
                            }
                        }
                        if (rsPg.getInt("CSOC") == 9) {
                            if (rsRc.getDouble("VALOR") > 0) {
                                Clas = Clas + 4;
                            }
                        }
                        if (rsPg.getInt("CSOC") == 10) {
                            if (rsRc.getDouble("VALOR") > 0) {
                                Clas = Clas + 2;
                            }
                        }
                    }
                }
                int ClasA1 = 0;
                int ClasA2 = 0;
                int ClasB1 = 0;
                int ClasB2 = 0;
                int ClasC1 = 0;
                int ClasC2 = 0;
                int ClasD = 0;
                int ClasE = 0;
                int Classe = 0;
                // Class bands are only stored when a GRAUCS question was found, and PergT stays
                // true for all later interviews once any interview has met one.
                if (PergT) {
                    // Bands by total score: above 41 A1, 35 to 41 A2, 29 to 34 B1, 23 to 28 B2, 18
                    // to 22 C1, 14 to 17 C2, 8 to 13 D, below 8 E. For example Clas 30 sets only
                    // ClasB1 to 1.
                    if (Clas > 41) {
                        ClasA1 = 1;
                    }
                    if (Clas > 34 && Clas < 42) {
                        ClasA2 = 1;
                    }
                    if (Clas > 28 && Clas < 35) {
                        ClasB1 = 1;
                    }
                    if (Clas > 22 && Clas < 29) {
                        ClasB2 = 1;
                    }
                    if (Clas > 17 && Clas < 23) {
                        ClasC1 = 1;
                    }
                    if (Clas > 13 && Clas < 18) {
                        ClasC2 = 1;
                    }
                    if (Clas > 7 && Clas < 14) {
                        ClasD = 1;
                    }
                    if (Clas < 8) {
                        ClasE = 1;
                    }
                    // Negative scores cannot arise since every rule adds zero or more, so every
                    // score falls into exactly one band and exactly one flag is 1.
                    Classe = Clas;
                    psClas.setInt(1, Classe);
                    psClas.setInt(2, ClasA1);
                    psClas.setInt(3, ClasA2);
                    psClas.setInt(4, ClasB1);
                    psClas.setInt(5, ClasB2);
                    psClas.setInt(6, ClasC1);
                    psClas.setInt(7, ClasC2);
                    psClas.setInt(8, ClasD);
                    psClas.setInt(9, ClasE);
                    // The update targets the interview by ENTCOD, so the CLASSE read later in the
                    // export loop is the value stored here.
                    psClas.setString(10, rsR.getString("ENTCOD"));
                    psClas.executeUpdate();
                }
            }

// Termina de calcular a classe social =====================================   
            Linha = "";//Grava as variáveis usadas no questionário
            // The output name is used as typed; a relative name is resolved against the process
            // working directory, not against the questionnaire folder.
            File arq = new File(NMArqTXT.getText());
            if (arq.exists()) {
                arq.delete();
            }
            int i = 0;
            // The file is written in ISO-8859-1 so accented text such as SITUAÇÃO in the header is
            // kept byte for byte; characters outside that set are written as replacement bytes.
            OutputStreamWriter Outras = new OutputStreamWriter(new FileOutputStream(NMArqTXT.getText()), "ISO-8859-1");
//Começa a exportar o BD            
            JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, PERVAR, CATEGORIAS, NRCATEG, VALMIN, VALMAX, OBRIG, DECIMAL, ORDENAR, EXIBIR, IDADE, IDADECS, GRAUCS, GRAUI, CSOC, SEXO, MENSAGEM from Perguntas";
            rsPg = stmPg.executeQuery(JPrincipal.SQLcs);
            String TAB = "\t";
            // Builds the header from the PERVAR of every question, in the order the Perguntas
            // query returns them.
            while (rsPg.next()) {
                Linha = Linha + rsPg.getString("PERVAR") + TAB;
                // Types 2 and 3 take VALMAX columns, so their variable name is repeated VALMAX
                // times; with VALMAX 3 the name appears three times, and with VALMAX 0 or 1 it
                // appears once.
                if (rsPg.getInt("PERTIPO") == 2 || rsPg.getInt("PERTIPO") == 3) {
                    for (i = 2; i < rsPg.getInt("VALMAX") + 1; i++) {
                        Linha = Linha + rsPg.getString("PERVAR") + TAB;
                    }
                }
            }
            //Tira o último tab
            Linha = Linha.substring(0, Linha.length() - 1);
            // Grava os cabeçalhos extras
            if (jCheckBox1.isSelected()) {
                // The optional headers are appended in a fixed order that must match the order the
                // values are appended to each data line further down, or columns shift.
                Linha = Linha + TAB + "PSQNM";
            }
            if (jCheckBox2.isSelected()) {
                Linha = Linha + TAB + "NRENT";
            }
            if (jCheckBox3.isSelected()) {
                Linha = Linha + TAB + "NRPALM";
            }
            if (jCheckBox4.isSelected()) {
                Linha = Linha + TAB + "DATA";
            }
            if (jCheckBox5.isSelected()) {
                Linha = Linha + TAB + "HORAI";
            }
            if (jCheckBox6.isSelected()) {
                Linha = Linha + TAB + "HORAF";
            }
            if (jCheckBox7.isSelected()) {
                Linha = Linha + TAB + "GPS";
            }
            // The CLASSE header depends on PergT, which scoring set, so it is present exactly when
            // the class value is written on each line.
            if (PergT) {
                Linha = Linha + TAB + "CLASSE";
            }
            // Ten TLMK headers are added only when TlmkW is 1 and the box is ticked; each data
            // line then gets ten values for every matching Tlmk row.
            if (JPrincipal.TlmkW == 1 && TlmK.isSelected()) {
                Linha = Linha + TAB + "NOME" + TAB + "FONE1" + TAB + "FONE2" + TAB + "SITUAÇÃO" + TAB + "BAIRRO" + TAB + "CIDADE" + TAB + "UF" + TAB + "IDADE" + TAB + "SEXO" + TAB + "G.I";
            }
            // The Regiao column is added whenever a neighbourhood list is configured, matching the
            // Regiao value appended to each data line.
            if (CfgBrP > 0) {
                Linha = Linha + TAB + "Regiao";
            }
            Linha = Linha + "\n";
            Outras.write(Linha);
            Linha = "";
            // ImpL becomes true as soon as one answer of the interview is found; lines where it
            // stays false are not written.
            boolean ImpL = false;//Variável usada para não retornar no arquivo linhas em branco
            // Interviews are written in ENTCOD order; the question loop below orders by PERCOD,
            // which must give the same order as the unordered header query for columns to line up.
            JPrincipal.SQLcs = "SELECT PESCOD, ENTCOD, PESQNR, CODPALM, ENTDATA, ENTHORAINI, ENTHORAFIM, EXPORTADO, COTACOD, SEXOM, SEXOF, IDADEF1, IDADEF2, IDADEF3, IDADEF4, IDADEF5, CLASSE, CLASA1, CLASA2, CLASB1, CLASB2, CLASC1, CLASC2, CLASD, CLASE, GRAU1, GRAU2, GRAU3, GRAU4, GRAU5, GPS From Respostas ORDER BY ENTCOD";
            rsR = stmR.executeQuery(JPrincipal.SQLcs);
            int QTDExp = 0;
            int LeRc = 0;
            String SQLat = "";
            int x = 0;
            String Linha2 = "";
            Regiao = "";

            // Each pass builds one complete line in Linha for one interview and writes it only if
            // at least one answer was found.
            while (rsR.next()) {
                // EXPORTADO = 7: entrevista já exportada
                rsR.getInt("EXPORTADO");
                // With export by date an interview is included only if its ENTDATA text equals the
                // date field text; otherwise if it was never marked with EXPORTADO 7, or Todas is
                // selected.
                if (PData.isSelected() ? rsR.getString("ENTDATA").equals(DTEntV.getText()) : rsR.getInt("EXPORTADO") != 7 || Todas.isSelected()) {
                    JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, PERVAR, CATEGORIAS, NRCATEG, VALMIN, VALMAX, OBRIG, DECIMAL, ORDENAR, EXIBIR, IDADE, IDADECS, GRAUCS, GRAUI, CSOC, SEXO, MENSAGEM from Perguntas ORDER BY PERCOD";
                    rsPg = stmPg.executeQuery(JPrincipal.SQLcs);
                    while (rsPg.next()) {
                        int NPG = rsPg.getInt("PERCOD");
                        // ENTCODW keeps the current ENTCOD so the TLMK lookup after the question
                        // loop can find this interview.
                        ENTCODW = rsR.getString("ENTCOD");// Para encontrar no TLMK
                        psRc.setString(1, rsR.getString("ENTCOD"));
                        psRc.setInt(2, NPG);
                        LeRc = 0;
                        // The question code is bound as an integer while ENTCOD stays a string,
                        // matching the placeholders of psRc.
                        rsRc = psRc.executeQuery();
                        // An answer row appends its value by question type; if a question has
                        // several answer rows, each one adds its own value.
                        while (rsRc.next()) {
                            LeRc = 1;
                            // Shows the current question code in the class label while the export
                            // runs.
                            NMArqTXT1.setText(String.valueOf(NPG));
                            int CSOCB = 0;
                            CSOCB = rsPg.getInt("CSOC");//Regiões
                            String CSOCBB = "";
                            CSOCBB = (rsPg.getString("MENSAGEM") + "").trim();
                            // Only a question with CSOC 44 whose MENSAGEM is the list file CfgDB
                            // supplies the neighbourhood; its answer text is looked up in the
                            // loaded list to set Regiao, which stays empty when no name matches
                            // exactly.
                            if (CSOCB == 44 && CSOCBB.equals(JPrincipal.CfgDB)) {
                                Bairro = rsRc.getString("TEXTO").trim() + "";
                                Regiao = "";
                                int k = 0;
                                // Searches indexes 0 through TabC, the last filled slot; the first
                                // equal name wins.
                                for (k = 0; k <= TabC; k++) {
                                    if (Bairro.equals(BairN[k])) {
                                        Regiao = BairR[k];
                                        break;
                                    }
                                }
                            }
                            // Text answers of types 6 and 7 have tabs replaced by spaces so a
                            // typed tab cannot split the value across columns, e.g. "a\tb" becomes
                            // "a b".
                            if (rsPg.getInt("PERTIPO") == 6 || rsPg.getInt("PERTIPO") == 7) {
                                JPrincipal.SQLcs = rsRc.getString("TEXTO").trim() + "";
                                SQLat = "";
                                for (i = 0; i < JPrincipal.SQLcs.length(); i++) {
                                    if (!JPrincipal.SQLcs.substring(i, i + 1).equals(TAB)) {
                                        SQLat = SQLat + JPrincipal.SQLcs.substring(i, i + 1);
                                    } else {
                                        SQLat = SQLat + " ";
                                    }
                                }
                                Linha = Linha + SQLat + TAB;
                            }
                            long phone = 0;
                            if (rsPg.getInt("PERTIPO") == 4 && rsPg.getInt("ORDENAR") == 0) {
                                // Numeric answers go through BigDecimal.toPlainString so large or
                                // small values are never printed in exponent form, e.g. 3.0 gives
                                // "3", 2.5 gives "2.5" and 1.1 gives "1.1".
                                VlLido = java.math.BigDecimal.valueOf(rsRc.getDouble("VALOR")).stripTrailingZeros().toPlainString();
                                // With comma decimal chosen, 2.5 is written as "2,5"; only the
                                // point produced by toPlainString is replaced, since that string
                                // has no grouping separators.
                                if (VGdecimal.isSelected()) {
                                    VlLido = VlLido.replace(".", ",");
                                }
                            }
                            if (rsPg.getInt("PERTIPO") == 1 || rsPg.getInt("PERTIPO") == 5) {
                                Linha = Linha + rsRc.getString("TEXTO").trim() + TAB;
                            }
                            if (rsPg.getInt("PERTIPO") == 4) {
                                if (rsPg.getInt("ORDENAR") == 0) {
                                    Linha = Linha + VlLido + TAB;
                                }
                                if (rsPg.getInt("ORDENAR") == 1) {
                                    // With ORDENAR 1 the numeric answer is truncated to a whole
                                    // number, e.g. 123456789.0 is written as 123456789 with no
                                    // decimal part.
                                    phone = (long) rsRc.getDouble("VALOR");
                                    Linha = Linha + phone + TAB;
                                }
                            }
                            SQLat = "";
                            // Types 8 and 12 write the DATA column of the answer instead of TEXTO
                            // or VALOR.
                            if (rsPg.getInt("PERTIPO") == 8 || rsPg.getInt("PERTIPO") == 12) {
                                Linha = Linha + rsRc.getString("DATA") + TAB;
                            }
                            // Multiple-answer types 2 and 3 store their choices in TEXTO separated
                            // by ';', and each separator becomes a tab; x counts the separators.
                            if (rsPg.getInt("PERTIPO") == 2 || rsPg.getInt("PERTIPO") == 3) {
                                x = 0;
                                JPrincipal.SQLcs = rsRc.getString("TEXTO").trim() + "";
                                Linha2 = "";
                                for (i = 0; i < JPrincipal.SQLcs.length(); i++) {
                                    if (!JPrincipal.SQLcs.substring(i, i + 1).equals(";")) {
                                        SQLat = SQLat + JPrincipal.SQLcs.substring(i, i + 1);
                                    } else {
                                        SQLat = SQLat + TAB;
                                        x++;
                                    }
                                } // Completa a Linha com as variáveis e até o fim dela, que não foram respondidas acima, para ficar homogênea.
                                if (NPG == 10) {// variável - 10
                                    int i1 = rsPg.getInt("VALMAX") - x;
                                }
                                // trim also removes tabs at either end, so a TEXTO that starts or
                                // ends with ';' loses that field here.
                                Linha = Linha + SQLat.trim();
                                // Pads the answers to VALMAX columns. For "a;b" with VALMAX 3, x
                                // is 1, SQLat is "a\tb" and two tabs are added, giving the fields
                                // a, b and an empty one followed by the separator tab.
                                x = rsPg.getInt("VALMAX") - x;
                                for (i = 1; i < x + 1; i++) {
                                    Linha2 = Linha2 + TAB;
                                }
                                Linha = Linha + Linha2;
                            }

                            ImpL = true;
                        }
                        // A question without answers adds one tab to keep its column.
                        if (LeRc == 0) {
                            Linha = Linha + TAB;

                        }
                    }
                }
                // Drops the final tab left after the last answer, so the optional columns below
                // begin with their own leading tab.
                if (ImpL) {
                    Linha = Linha.substring(0, Linha.length() - 1);
                }
                //Grava os controles se houver
                JPrincipal.SQLcs = "SELECT PEQCOD, PEQNOME From Entrevistadores WHERE PEQCOD = " + rsR.getInt("PESQNR");
                // PESQNR is an integer, so concatenating it into the query yields a plain number.
                rsPz = stmPz.executeQuery(JPrincipal.SQLcs);
                // When no interviewer matches PESQNR, the name is written as "Avulso"; with
                // several matches the last one read is used.
                String PEQNOME = "Avulso";
                while (rsPz.next()) {
                    PEQNOME = rsPz.getString("PEQNOME");
                }
                if (jCheckBox1.isSelected()) {
                    Linha = Linha + TAB + PEQNOME;
                }
                if (jCheckBox2.isSelected()) {
                    // The interview number is wrapped in single quotes, so a program opening the
                    // file reads it as text rather than as a number.
                    Linha = Linha + TAB + "'" + rsR.getString("ENTCOD") + "'";
                }
                if (jCheckBox3.isSelected()) {
                    Linha = Linha + TAB + rsR.getInt("CODPALM");
                }
                if (jCheckBox4.isSelected()) {
                    Linha = Linha + TAB + rsR.getString("ENTDATA");
                }
                if (jCheckBox5.isSelected()) {
                    Linha = Linha + TAB + rsR.getString("ENTHORAINI");
                }
                if (jCheckBox6.isSelected()) {
                    Linha = Linha + TAB + rsR.getString("ENTHORAFIM");
                }
                if (jCheckBox7.isSelected()) {
                    Linha = Linha + TAB + rsR.getString("GPS");
                }
                // The class letter is recomputed from the stored CLASSE with the same bands used
                // when scoring, e.g. CLASSE 20 gives "C1".
                if (PergT) {
                    if (rsR.getInt("CLASSE") > 41) {
                        Linha = Linha + TAB + "A1";
                    }
                    if (rsR.getInt("CLASSE") < 42 && rsR.getInt("CLASSE") > 34) {
                        Linha = Linha + TAB + "A2";
                    }
                    if (rsR.getInt("CLASSE") < 35 && rsR.getInt("CLASSE") > 28) {
                        Linha = Linha + TAB + "B1";
                    }
                    if (rsR.getInt("CLASSE") < 29 && rsR.getInt("CLASSE") > 22) {
                        Linha = Linha + TAB + "B2";
                    }
                    if (rsR.getInt("CLASSE") < 23 && rsR.getInt("CLASSE") > 17) {
                        Linha = Linha + TAB + "C1";
                    }
                    if (rsR.getInt("CLASSE") < 18 && rsR.getInt("CLASSE") > 13) {
                        Linha = Linha + TAB + "C2";
                    }
                    if (rsR.getInt("CLASSE") < 14 && rsR.getInt("CLASSE") > 7) {
                        Linha = Linha + TAB + "D";
                    }
                    if (rsR.getInt("CLASSE") < 8) {
                        Linha = Linha + TAB + "E";
                    }
                }
                if (JPrincipal.TlmkW == 1 && TlmK.isSelected()) {
                    // Grava no arquivo NOME, FONE1, FONE2, SITUAÇÃO, BAIRRO, CIDADE, UF, IDADE, SEXO, GI
                    if (psT == null) {
                        psT = conT.prepareStatement("SELECT NOME, FONE1, FONE2, SITUACAO, BAIRRO, CIDADE, UF, IDADE, SEXO, GI, ENTCOD From Tlmk  WHERE ENTCOD = ?");
                    }
                    psT.setString(1, ENTCODW);
                    rsT = psT.executeQuery();
                    // If no Tlmk row matches ENTCODW, none of the ten columns is added to this
                    // line.
                    while (rsT.next()) {
                        Linha = Linha + TAB + rsT.getString("NOME");
                        Linha = Linha + TAB + rsT.getString("FONE1");
                        Linha = Linha + TAB + rsT.getString("FONE2");
                        Linha = Linha + TAB + rsT.getString("SITUACAO");
                        Linha = Linha + TAB + rsT.getString("BAIRRO");
                        Linha = Linha + TAB + rsT.getString("CIDADE");
                        Linha = Linha + TAB + rsT.getString("UF");
                        Linha = Linha + TAB + rsT.getString("IDADE");
                        Linha = Linha + TAB + rsT.getString("SEXO");
                        Linha = Linha + TAB + rsT.getString("GI");
                    }
                }
//Regiões
                if (CfgBrP > 0) {
                    // Regiao is only set when the neighbourhood question is answered.
                    Linha = Linha + TAB + Regiao;
                }
                Linha = Linha + "\n";
                // Only lines with at least one answer are written and counted in QTDExp, which is
                // the number shown to the user.
                if (ImpL) {
                    QTDExp++;
                    Outras.write(Linha);
                    if (PData.isSelected()) {
                        psExp.setString(1, ENTCODW);
                        psExp.executeUpdate();
                    }
                }
                // Resets the per-interview state before the next row.
                ImpL = false;
                Regiao = "";
                Linha = "";
            }
            psRc.close();
            psClas.close();
            if (psT != null) {
                psT.close();
            }
            psExp.close();
// Atualiza o campo Exportado
            JPrincipal.SQLcs = "UPDATE Respostas SET EXPORTADO = 7 ";
            // This update has no WHERE clause, so every row of Respostas is marked, including
            // interviews without answers; with export by date the rows were marked one by one above.
            if (!PData.isSelected()) {
                stmRU.executeUpdate(JPrincipal.SQLcs);
            }
            // The message shows before the writer is flushed and closed, so the file may still be
            // incomplete while the dialog is open.
            JOptionPane.showMessageDialog(null, "EXPORTADOS " + QTDExp + " QUESTIONÁRIOS.");
            Outras.flush();
            Outras.close();
            // Close() releases the statements and result sets and shuts the window once the file
            // is closed.
            Close();
        } catch (SQLException ex) {
            Logger.getLogger(ExportarTxT.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ExportarTxT.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ExportarTxT.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ExportarTxT.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_ExpArqMouseClicked

    /**
     * Keeps the date field enabled only while PData is selected; selecting another option in the
     * group fires this handler again and disables it.
     */
    private void PDataItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_PDataItemStateChanged
        DTEntV.setEnabled(false);
        if (PData.isSelected()) {
            DTEntV.setEnabled(true);
        }
    }//GEN-LAST:event_PDataItemStateChanged

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Switches to the Nimbus look and feel if it is installed, otherwise the default
            // stays; failures are only logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(ExportarTxT.class
                    .getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(ExportarTxT.class
                    .getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(ExportarTxT.class
                    .getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(ExportarTxT.class
                    .getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The frame is created and shown on the event dispatch thread, as Swing requires.
                new ExportarTxT().setVisible(true);
            }
        });
    }

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton ExpArq;
    private javax.swing.JButton FIM;
    /**
     * Holds the output file path; it is filled from the database name on open and may be edited
     * before export.
     */
    private javax.swing.JTextField NMArqTXT;
    /**
     * Shows the class band legend, and during export it is overwritten with the code of the
     * question being written.
     */
    private javax.swing.JLabel NMArqTXT1;
    private javax.swing.JRadioButton Novas;
    private javax.swing.JRadioButton PData;
    private javax.swing.ButtonGroup PTDec;
    private javax.swing.JRadioButton PTdecimal;
    private javax.swing.JRadioButton Todas;
    private javax.swing.JRadioButton VGdecimal;
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Date used by the export-by-date rule; its text is compared with ENTDATA.
     */
    private javax.swing.JFormattedTextField DTEntV;

    private javax.swing.JCheckBox TlmK;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JCheckBox jCheckBox2;
    private javax.swing.JCheckBox jCheckBox3;
    private javax.swing.JCheckBox jCheckBox4;
    private javax.swing.JCheckBox jCheckBox5;
    private javax.swing.JCheckBox jCheckBox6;
    private javax.swing.JCheckBox jCheckBox7;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextArea jTextArea2;
    private javax.swing.JTextArea jTextArea3;
    // End of variables declaration//GEN-END:variables
    static Connection conn = null;
    /**
     * Connection to Tlmk.db, opened by each export and used only for the TLMK columns.
     */
    static Connection conT = null;
    /**
     * Shared by the export handler and Close(); stmT is created with the TLMK connection, and the
     * rest use JPrincipal.conn.
     */
    static Statement stmPz, stmPg, stmA, stmR, stmT, stmRc, stmRU;
    /**
     * Each result set belongs to the statement of the same suffix and is replaced each time that
     * statement runs a new query.
     */
    static ResultSet rsPz, rsPg, rsA, rsR, rsT, rsRc;
    /**
     * Set during scoring when a GRAUCS question is met, and it stays set for the rest of the
     * export since it is static.
     */
    static boolean PergT = false;
    /**
     * Static buffer for the line being built; it holds either the header or one interview row at a
     * time.
     */
    static String Linha = "";
    /**
     * Positive when a neighbourhood list is configured, which turns on loading of the list and the
     * Regiao column.
     */
    int CfgBrP = 0;
    int CfgReg = 0;
    String Bairro = "";
    /**
     * Region found for the current interview's neighbourhood and written as the last column.
     */
    String Regiao = "";
    /**
     * ENTCOD of the interview being written, used as the key for the TLMK lookup.
     */
    String ENTCODW = "";
    /**
     * Formatted numeric answer for the current type 4 question with ORDENAR 0.
     */
    String VlLido = "";
    String Vx = "";
    /**
     * Index into BairN and BairR; after loading it points at the last filled slot.
     */
    int TabC = 0;
}
