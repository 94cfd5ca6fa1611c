/*
 * Imports a .que questionnaire text file into a per-survey SQLite database from a Swing window.
 * Choosing a file downloads template databases into the file's directory, then Importar opens the
 * file as one reader kept in JPrincipal.lerQue and writes the header row. It then hands that
 * reader back and forth with Questoes, which parses one Question block per call, and with Desvios
 * and DesviosCont, which parse the Renvois section into Saltos rows. These methods pass state
 * through JPrincipal's static line fields, the static conn and stm fields and the static parsing
 * fields declared here, so they must run in the order Importar calls them. Afterwards Importar
 * turns a temporary Outras.txt list and the stored category strings into extra rows, fetches an
 * interviewer list over HTTP and closes the window through Close().
 */
package view;

import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class EscolhaArquivo extends javax.swing.JFrame {
  /**
   * Builds the components, keeps the file chooser hidden until "Localizar arquivo" is pressed, and
   * fills the read-only text area with import instructions; the same text area later serves as the
   * import log.
   */
  public EscolhaArquivo() {
    initComponents();
    // The chooser stays in the layout but invisible; jButton2ActionPerformed shows it and opens
    // the dialog.
    jFileChooser1.hide();
    // The instructions describe markers that Questoes looks for, such as (COL=2) in Consigne lines
    // and Alerte= messages, and the wrapping of messages after about 20 characters done before a
    // question is stored.
    lblLinha.setText("PARA PERGUNTAS FECHADAS UNICAS QUE DESEJA EM DUAS COLUNAS - COLOCAR NO SPHINX NO CAMPO CONTROLES / INSTRU\u00c7\u00c3O: (COL=2)\n\n"
          +"\nAS MENSAGENS ANTES DA PERGUNTA S\u00c3O COLOCADAS NO CAMPO CONTROLES / ALERTA. \n A CADA 20 CARACTERES + OU - SER\u00c1 INSERIDA UMA NOVA LINHA, AUTOMATICAMENTE, NA IMPORTA\u00c7\u00c3O.\n"
          + "\nOS C\u00d3DIGOS PARA IMAGENS / VIDEOS / CLASSE SOCIAL e OUTROS DEVEM SER INCLU\u00cdDOS ATRAV\u00c9S DO MENU ALTERAR TODA VEZ QUE FOR FEITA A IMPORTA\u00c7\u00c3O DO ARQUIVO .QUE.\n"
          + "\n$S1 - NA DESCRI\u00c7\u00c3O SUBSTITUI O SEXO POR (O/A)\n$S2 - NA DESCRI\u00c7\u00c3O SUBSTITUI O SEXO POR (o/a)\n$S3 - NA DESCRI\u00c7\u00c3O SUBSTITUI O SEXO POR (/a)"
          +"\n\nO DISPOSITIVO ANDROID (CELULAR/TABLET) DEVE ESTAR CONFIGURADO PARA SEGURAN\u00c7A = NENHUMA. "
          +"ESTE PROCEDIMENTO IMPEDE QUE A PESQUISA REINICIE QUANDO ENTRA A PROTE\u00c7\u00c3O DE TELA.");

 }
    /**
     * Lays out the window with GroupLayout using fixed pixel sizes and wires each listener to a
     * private handler below.
     */
    private void initComponents() {

        jFileChooser1 = new javax.swing.JFileChooser();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        lblLinha = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();

        // The window's own close button does nothing here; the window goes away through Close(),
        // which the Finalizar button and the end of Importar both call.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("SELE\u00c7\u00c3O E IMPORTA\u00c7\u00c3O DE QUESTION\u00c1RIOS SPHINX (.QUE)");
        // Only windowOpened is handled; it raises JPrincipal.App through formWindowOpened, and
        // Close() lowers it again.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jFileChooser1.setEnabled(false);
        // The chooser fires this action when the user confirms or cancels the dialog opened by
        // showOpenDialog; the handler acts only on APPROVE_SELECTION.
        jFileChooser1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileChooser1ActionPerformed(evt);
            }
        });
        jFileChooser1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jFileChooser1FocusGained(evt);
            }
        });

        jButton1.setText("Finalizar");
        jButton1.setMaximumSize(new java.awt.Dimension(113, 23));
        jButton1.setMinimumSize(new java.awt.Dimension(113, 23));
        jButton1.setPreferredSize(new java.awt.Dimension(113, 23));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Localizar arquivo");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Read-only: it shows the instructions and, during import, each parsed question and
        // category list is prepended so the newest entry appears on top.
        lblLinha.setEditable(false);
        lblLinha.setColumns(20);
        // Word wrap suits the instruction paragraphs; jButton2ActionPerformed turns it off before
        // importing so each logged question stays on one row.
        lblLinha.setLineWrap(true);
        lblLinha.setRows(5);
        lblLinha.setWrapStyleWord(true);
        jScrollPane2.setViewportView(lblLinha);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 51, 102));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("IMPORTA\u00c7\u00c3O DE ARQUIVOS SPHINX (.que)");
        jLabel1.setToolTipText("Sphinx \u00e9 marca registrada da Sphinx Brasil.");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButton2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(42, 42, 42)
                        .addComponent(jScrollPane2)
                        .addGap(18, 18, 18)
                        .addComponent(jFileChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, 179, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 80, Short.MAX_VALUE)
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 371, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(234, 234, 234))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jFileChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 284, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(68, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(33, 33, 33))
        );

        jFileChooser1.getAccessibleContext().setAccessibleParent(jFileChooser1);

        // pack() sizes the frame from the layout's preferred sizes before the next call centres it
        // on screen.
        pack();
        setLocationRelativeTo(null);
    }                  

    /**
     * Runs when the user approves a .que file: makes sure Grade.db exists in the directory held by
     * JPrincipal.PathQue, derives every survey path from the chosen file, creates the survey .db
     * and Research.db from server templates and calls Importar. A failure downloading either
     * survey template shows an error and returns before Importar; a Grade.db failure only shows a
     * message and the handler goes on.
     */
    private void jFileChooser1ActionPerformed(java.awt.event.ActionEvent evt) {                                              
        // Grade.db is checked in the directory JPrincipal.PathQue held before this selection,
        // because PathQue is only updated further down.
        String Resh = JPrincipal.UrlD + "/modelos/Grade.db";
        File arqDB = new File(JPrincipal.PathQue +"Grade.db");
        if(!arqDB.exists()){
            JOptionPane.showMessageDialog(null, "Baixando arquivo de Ajuda em PDF! Aguarde...");
            File fileD = new File(JPrincipal.PathQue +"Grade.db");
            try {
                 copy(Resh, fileD);
            } catch (IOException ex) {
                Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(null, "Erro na Internet!" );
            }

            
        }
        // Resh is reused three times: first the Grade.db template URL, then the chosen file's
        // directory, then the Research.db template URL.
        String Narq = new String();
        Resh = new String();
        // Cancelling produces a different action command, so none of the paths in JPrincipal
        // change and no import runs.
        if (jFileChooser1.APPROVE_SELECTION.equals(evt.getActionCommand()))
            {
                JPrincipal.NMFileW = jFileChooser1.getSelectedFile().getPath();
                Resh = jFileChooser1.getSelectedFile().getName();
                int TamN=0;
                // The directory is the full path minus the file name, keeping the trailing
                // separator: "C:/p/survey.que" (15 characters) minus "survey.que" (10) gives TamN
                // 5 and "C:/p/".
                TamN = JPrincipal.NMFileW.length() - Resh.length();
                Resh = JPrincipal.NMFileW.substring(0, TamN );
                JPrincipal.PathQue = Resh;
                // The survey name fields are cleared first and set again only after both templates
                // are downloaded, so a failed download leaves them empty.
                JPrincipal.NMPesq.setText("");
                JPrincipal.NMPesquisa.setText("");
                File Research = new File(Resh+"//Research.db");
                // Research, DbRs and NRsh all name Research.db inside the chosen directory;
                // Research is the file the template is downloaded into.
                JPrincipal.DbRs = Resh+"Research.db";
                JPrincipal.NRsh = Resh+"Research.db";
                // Norg is the template for the survey database and Resh now the template for
                // Research.db; both are fetched with copy() below.
                JPrincipal.Norg = JPrincipal.UrlD+"/modelos/Pesquisa_origem.db";
                Resh = JPrincipal.UrlD+"/modelos/Research.db";
                JPrincipal.Resh = Resh;
                Narq = JPrincipal.NMFileW;
                // The survey database takes the .que path with its last three characters replaced
                // by "db": "C:/p/survey.que" becomes "C:/p/survey.db". Both NMFileDB and NArqQue
                // receive this path, and Importar opens NMFileDB.
                Narq = Narq.substring(0, JPrincipal.NMFileW.length()-3);
                Narq =Narq+"db";
                JPrincipal.NMFileDB = Narq;
                JPrincipal.NArqQue = Narq;                  
                arqDB = new File(Narq);
                // ArqAbr stays false until Importar starts, so a Close() before that does not
                // touch the database fields.
                ArqAbr = false;
                int answer = 0;
                // An existing survey database is replaced only after confirmation; answer 0 is
                // OK_OPTION, while Cancel or closing the dialog leaves the files in place and
                // skips the import.
                if(arqDB.exists()){
                   answer = JOptionPane.showConfirmDialog(this, " O Arquivo: "+Narq +" J\u00e1 Existe.", "Importar?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                   if (answer == 0) {
                       File fileD = new File(Narq);
                       // The old survey database and Research.db are deleted before the templates
                       // are downloaded over them; copy opens its target with append off, so the
                       // template replaces the file content.
                       fileD.delete();
                       Research.delete();
                    File arquivoDestinoCopiar = new File(Narq);
                    try {
                        copy(JPrincipal.Norg, arquivoDestinoCopiar);
                        copy(Resh, Research );
                    } catch (IOException ex) {
                         Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                         JOptionPane.showMessageDialog(null, "Erro na Internet!");
                         return;
                    }
                   JPrincipal.NMPesq.setText(jFileChooser1.getSelectedFile().getPath());
                   JPrincipal.NMPesquisa.setText(jFileChooser1.getSelectedFile().getPath());
                   // Importar's checked exceptions are only logged here; no dialog reports them to
                   // the user.
                   try {
                          Importar();
                   } catch (FileNotFoundException ex) {
                        Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   } catch (UnsupportedEncodingException ex) {
                        Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   } catch (IOException ex) {
                        Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   } catch (SQLException ex) {
                        Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   } catch (ClassNotFoundException ex) {
                        Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   }
                  }
                   
                   
                }else{
                    // Same steps as the confirmed branch, without deleting anything because the
                    // survey database does not exist yet.
                    File arquivoDestinoCopiar = new File(Narq);
                    try {
                    copy(JPrincipal.Norg, arquivoDestinoCopiar);
                    copy(Resh, Research );
                    } catch (IOException ex) {
                        Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(null, "Erro na Internet!");
                        return;
                    }
                   JPrincipal.NMPesq.setText(jFileChooser1.getSelectedFile().getPath());
                   JPrincipal.NMPesquisa.setText(jFileChooser1.getSelectedFile().getPath());
                  try {
                        Importar();
                   } catch (FileNotFoundException ex) {
                       Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   } catch (UnsupportedEncodingException ex) {
                       Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   } catch (IOException ex) {
                       Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   } catch (SQLException ex) {
                       Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   } catch (ClassNotFoundException ex) {
                       Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                   }
                  }
            }
    }                                             

    private void jFileChooser1FocusGained(java.awt.event.FocusEvent evt) {                                          

    }                                         

    /**
     * Shows the chooser, limits it to the .que filter and opens the modal open dialog; the import
     * itself starts from the chooser's action event, not from this method.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         

    // With wrapping off, each line Importar prepends to the log stays on a single row.
    lblLinha.setLineWrap(false);
    jFileChooser1.show();
    jFileChooser1.setVisible(true);
    // Removing the accept-all filter leaves the .que filter as the only selectable one.
    jFileChooser1.setAcceptAllFileFilterUsed(false);

    FileFilter docFilter= new FileTypeFilter(".que", "Question\u00e1rio Sphinx");
    jFileChooser1.addChoosableFileFilter(docFilter);
    jFileChooser1.showOpenDialog(this);

    }                                        

    /**
     * Finalizar: releases the database handles and the window through Close().
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        Close();
    }                                        

    /**
     * JPrincipal.App is true while this window is open; Close() clears it.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {                                  
        JPrincipal.App =true;


    }                                 
    /**
     * Clears JPrincipal.App, closes both statements and both connections when an import has
     * started, stm exists and the header check did not end early, then posts WINDOW_CLOSING and
     * disposes the frame. Importar calls it at its end, so the window closes after each finished
     * import.
     */
    public void Close(){
        JPrincipal.App = false;
        // ArqAbr alone is not enough, because Importar sets it before opening any connection; stm
        // must also have been created.
        if (ArqAbr && stm != null){
          try {
              // FIM is set when the header scan hit "Fin", in which case Importar returned before
              // opening a connection.
              if(!FIM) {
                    stm.close();
                    stm2.close();
                    conn.close();
                    conn2.close();
              }

          } catch (SQLException ex) {
            Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
            }
       }
       // The event is queued rather than handled here, and default close handling is off, so it
       // only informs window listeners; dispose() below is what releases the window.
       WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);

        dispose();
    }
    /**
     * Standalone start: selects the Nimbus look and feel when it is installed, logging any failure
     * and keeping the default, then builds and shows the window on the event dispatch thread.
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
            java.util.logging.Logger.getLogger(EscolhaArquivo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(EscolhaArquivo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(EscolhaArquivo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(EscolhaArquivo.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(() -> {
            new EscolhaArquivo().setVisible(true);
        });
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    /**
     * Package-private, unlike the other components.
     */
    javax.swing.JFileChooser jFileChooser1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * Public, and used both for the instructions and as the import log.
     */
    public javax.swing.JTextArea lblLinha;
    // End of variables declaration

    boolean ArqAbr = false;
    /**
     * True while the current Consigne line carries (TERMO); it makes the Perguntas insert keep the
     * fixed declaration text without wrapping.
     */
    boolean Termo = false;
    /**
     * Shared connection used by inserir and by every insert of the import; opened in Importar and
     * closed in Close().
     */
    static Connection conn ;
    static Statement stm ;
    /**
     * Second connection opened on the same survey file in Importar and closed in Close().
     */
    static Connection conn2 ;
    static Statement stm2 ;
    static ResultSet rsPq ;
    /**
     * Static int reused for several jobs: category position while walking Modalités strings, loop
     * index while splitting categories, and the third column of the rows built from Outras.txt, so
     * its value carries over between those uses.
     */
    static int x = 0;
    /**
     * OPER holds the Condition= text read in DesviosCont; OPRD holds the combining operator of the
     * current Renvois condition, one of "", "E" or "OU".
     */
    static String OPER = new String();
    static String OPRD = new String();
    /**
     * Values of the current Renvois condition; APPG and DPRG are the one-based question numbers
     * taken from Départ and Arrivée.
     */
    static int PERG = 0, DESV = 0, IGAL = 0, DPRG = 0, APPG = 0 ;
    /**
     * Bounds read from BorneInf, BorneSup and Parmi lines of Renvois conditions.
     */
    static double NUMINF = 0, NUMMAX = 0;
    static int Len;
    /**
     * Category string of the Perguntas row being split after parsing.
     */
    static String CATEGORIAS = new String();
    static int PERCOD = 0, EXIBIR = 0;
    /**
     * Collects the characters of one category between ';' separators.
     */
    static String SQLx = new String();
    /**
     * True once a row has been written for the current condition group; while it is true, a blank
     * operator becomes "OU" for the following rows.
     */
    static boolean Rst = false;
    /**
     * Set when the file reaches "Fin" before any "Titre" header line.
     */
    boolean FIM = false;
    /**
     * 1 when the question carries NbCarCode=13; stored as the decimal column for type 7 questions.
     */
    static int Phone = 0;
    /**
     * True while the current Renvois condition carries the "<Resposta efetiva>" marker;
     * DesviosCont then writes one row with category 0.
     */
    static boolean RE = false;
    
    /**
     * Downloads origem through URLConnection and writes it to destino one byte at a time,
     * overwriting existing content; read() returns -1 only at end of stream, so every byte is
     * copied. Opening or reading errors propagate as IOException to the caller, which shows the
     * network error.
     */
    private void copy(String origem, File destino) throws IOException {
          URL url = new URL(origem);
          URLConnection conn = url.openConnection();
          InputStream in = conn.getInputStream();
          OutputStream out = new FileOutputStream(destino,false);
          int i = 0;
          while((i = in.read()) != -1)
              out.write(i);
          in.close();
          out.close();
        }
    /**
     * Runs one parameterised statement on the shared conn, binding valores in order to
     * placeholders 1 to n with setObject, and closes the statement in a finally block; Importar
     * must have opened conn first.
     */
    private static void inserir(String sql, Object... valores) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int p = 0; p < valores.length; p++) {
                ps.setObject(p + 1, valores[p]);
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
    /**
     * Hides the Localizar button, then appends each trimmed line of the chosen file to the log,
     * decoding it as ISO-8859-1 like Importar.
     */
    private void LeSphinx() {
    jButton2.setVisible(false);
    String nome = JPrincipal.NMFileW;
    try{
        BufferedReader lerArq = new BufferedReader(new InputStreamReader (new FileInputStream(nome), "ISO-8859-1"));
        String linha = lerArq.readLine(); // lê a primeira linha
        while (linha != null){
            String Ln = new String();
            Ln = linha;
            Ln = Ln.trim();
            lblLinha.setText(lblLinha.getText() + Ln + "\n");
            linha = lerArq.readLine();
        }
        lerArq.close();
    }catch (IOException e) {
        lblLinha.setText("Erro na abertura do arquivo: %s.\n");
        }
    }
    /**
     * Main import, in this order: recreate Outras.txt, read the header (Titre, Com..., Pér...)
     * into NomePesq, then walk the file, handing Question blocks to Questoes and the Renvois block
     * to Desvios through the reader stored in JPrincipal.lerQue. Afterwards it turns Outras.txt
     * lines into Restricoes rows, splits each question's categories into PerguntasC rows, inserts
     * the Parametros row, refreshes Entrevistadores through Ler_Web and closes the window.
     */
    public void Importar()throws FileNotFoundException,UnsupportedEncodingException, IOException, SQLException, ClassNotFoundException{
        
        lblLinha.setAutoscrolls(true);
        // Set before anything can fail, so Close() knows an import was attempted.
        ArqAbr = true;
        // Loads the SQLite JDBC driver; if it is missing, ClassNotFoundException reaches the
        // caller.
        Class.forName("org.sqlite.JDBC");
        
        // Outras.txt is created in the process's working directory, not next to the .que file;
        // Questoes writes to it through JPrincipal.Outros.
        File arq = new File("Outras.txt");
        if(arq.exists()){
            arq.delete();
        }
        FileWriter Outras = new FileWriter(new File ("Outras.txt"));
        JPrincipal.Outros = Outras;
        
        String nome = JPrincipal.NMFileW;
        new Scanner(System.in);
        // The file is decoded as ISO-8859-1; accented keywords compared below, such as "Pér",
        // "Opérateur" and "Modalités", only match when the file uses that encoding.
        BufferedReader lerArq = new BufferedReader(new InputStreamReader (new FileInputStream(nome), "ISO-8859-1"));
        // Questoes, Desvios and DesviosCont read from this same reader, so each line they consume
        // is gone for this method as well.
        JPrincipal.lerQue = lerArq;
        String Descr =new String();
        String Periodo = new String();
        String Titulo = new String();
        JPrincipal.Rest = 0;
        JPrincipal.i = 0;
        JPrincipal.i = 0;
        // Clears the first 50 entries of JPrincipal.DsV.
        while (JPrincipal.i<50){
            JPrincipal.DsV[JPrincipal.i]= 0;
            JPrincipal.i++;
        }
        JPrincipal.linha = lerArq.readLine(); // lê a primeira linha
       JPrincipal.linha = JPrincipal.linha.trim();
       JPrincipal.SQLcs = JPrincipal.linha;
        FIM = false;
        // Header scan: lines are skipped until one starts with "Titre"; reaching a "Fin" line
        // first sets FIM and warns the user.
        while (!JPrincipal.SQLcs.startsWith("Titre")){
            JPrincipal.linha = lerArq.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            if(JPrincipal.SQLcs.equals("Fin")){
                JOptionPane.showMessageDialog(null, "O arquivo n\u00e3o tem Cabe\u00e7alhos - Titulo / Descri\u00e7ao / Organiza\u00e7\u00e3o / Per\u00edodo - Corrija!");
                FIM = true;
                break;
            }
        }
        // Returns before any connection is opened; the survey database stays as the downloaded
        // template.
        if (FIM) {
            Outras.close();
            lerArq.close();
            return;
        } else {
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.i=JPrincipal.SQLcs.length();
            // The title is the trimmed header line after its first six characters, e.g.
            // "Titre=Survey" gives "Survey".
            JPrincipal.SQLcs = JPrincipal.SQLcs.substring(6);
            Titulo = JPrincipal.SQLcs;
            Descr = "";
            Periodo = "";
            // Searches for the description line starting with "Com"; its value is the text after
            // the first 12 characters. A "Fin" line stops the search and leaves Descr empty.
            while (!JPrincipal.SQLcs.startsWith("Com")){
                JPrincipal.linha = lerArq.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                if(JPrincipal.SQLcs.equals("Fin")) break;
            }
            if (JPrincipal.SQLcs.startsWith("Com")){
                Descr = JPrincipal.SQLcs.substring(12);
                JPrincipal.linha = lerArq.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            }
            // Advances until a line starting with "Pér" or a "Fin" line; the period value is the
            // text after eight characters.
            if(!JPrincipal.SQLcs.equals("Fin")) {
                do {
                    if(JPrincipal.SQLcs.startsWith("P\u00e9r")) break;
                    Periodo = JPrincipal.SQLcs.substring(8);
                    JPrincipal.linha = lerArq.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    if(JPrincipal.SQLcs.equals("Fin")) break;
                }while(!JPrincipal.SQLcs.equals("Fin"));
            }
            if (JPrincipal.SQLcs.startsWith("P\u00e9r")){
                Periodo = JPrincipal.SQLcs.substring(8);
            }
        }

        // Every insert below writes 1 as the first column, matching PESCOD.
        JPrincipal.PESCOD = 1;
        JPrincipal.ctrP = 1;
        // Both connections open the survey database path derived in jFileChooser1ActionPerformed.
        conn = DriverManager.getConnection("jdbc:sqlite:"+JPrincipal.NMFileDB );
        stm = conn.createStatement();

        conn2 = DriverManager.getConnection("jdbc:sqlite:"+JPrincipal.NMFileDB );
        stm2 = conn.createStatement();

        try {
          String Comando = new String();
          // Double and single quotes become "|" before storage, e.g. it's becomes it|s; question
          // texts, variables, categories and condition texts get the same replacement elsewhere.
          Titulo = Titulo.replace("\"", "|");
          Descr = Descr.replace("\"", "|");
          Periodo = Periodo.replace("\"", "|");
          Titulo = Titulo.replace("'", "|");
          Descr = Descr.replace("'", "|");
          Periodo = Periodo.replace("'", "|");
          // Title, description and period bind to the three placeholders; a failure is only
          // printed and parsing continues.
          Comando = "INSERT INTO NomePesq VALUES(1, ?, ?,' ',?,0)";
          inserir(Comando, Titulo, Descr, Periodo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // qtdP counts Question blocks and becomes each question's PERCOD in Questoes, so questions
        // are numbered 1, 2, 3 in file order.
        JPrincipal.qtdP = 0;
        JPrincipal.Linha2 = JPrincipal.SQLcs;
        while (JPrincipal.linha  != null){
            // A new line is read only when the current one is not a section start. Questoes can
            // stop on a "Question" line, and that line must go straight to the next Questoes call
            // instead of being skipped.
            if (!JPrincipal.Linha2.equals("Question") && !JPrincipal.Linha2.equals("Renvois")){
                JPrincipal.linha = lerArq.readLine();
                // Appending a space before trimming keeps a null at end of file from throwing: it
                // becomes "null", matches no keyword, and the loop then ends because linha is
                // null.
                JPrincipal.SQLcs = JPrincipal.linha+" ";
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim()+"";
                JPrincipal.Linha2 =JPrincipal.SQLcs;
            }   
            // Both checks run on the same pass, so a Questoes call that stops on "Renvois" hands
            // over to Desvios at once.
            if (JPrincipal.Linha2.equals("Question")){
                Questoes();
            }
            if (JPrincipal.Linha2.equals("Renvois")){
                Desvios();
            }            
        }
        // Outras and JPrincipal.Outros are the same writer; closing it flushes its lines before
        // Outras.txt is read back below.
        Outras.close();
        JPrincipal.Outros.close();
        lerArq.close();


        new Scanner(System.in);
        // Each Outras.txt line holds two three-digit fields written by Questoes: question number,
        // then category count. "012004" gives PERCOD 13, PERG 12 and NRCATEG 5, inserted with
        // fixed values in the remaining Restricoes columns.
        BufferedReader LerOut = new BufferedReader(new InputStreamReader (new FileInputStream("Outras.txt")));
        JPrincipal.Linha2 = LerOut.readLine(); // lê a primeira linha
        while(JPrincipal.Linha2 != null){
          try {
          // x is not reset here, so these rows continue from the value x held when parsing
          // finished.
          x++;
            JPrincipal.PERCOD = Integer.parseInt(JPrincipal.Linha2.substring(0,3))+1;
            JPrincipal.PERG = Integer.parseInt(JPrincipal.Linha2.substring(0,3));
            JPrincipal.NRCATEG = Integer.parseInt(JPrincipal.Linha2.substring(3,6))+1;
            String Comando = new String();
            Comando = "INSERT INTO Restricoes VALUES(1, "+ JPrincipal.PERCOD + ", "+ x +", "+ JPrincipal.PERG +", "+ JPrincipal.NRCATEG +", '', 1, 0, 0, '')";
            stm.executeUpdate(Comando);
        } catch (SQLException e) {
            e.printStackTrace();
        }
            JPrincipal.Linha2 = LerOut.readLine();
        }
        LerOut.close();
        SQLx = "";
        // Second pass over Perguntas: each non-empty CATEGORIAS string is split on ';' into
        // PerguntasC rows numbered from 1, with EXIBIR 1.
        JPrincipal.SQLcs = "Select PERCOD, PERTIPO, CATEGORIAS, EXIBIR from Perguntas";
        ResultSet rs = stm2.executeQuery(JPrincipal.SQLcs);
        while (rs.next()){
            JPrincipal.i = 0;
            CATEGORIAS = rs.getString("CATEGORIAS");
            CATEGORIAS = CATEGORIAS.trim();
        if (CATEGORIAS.length()>0){
                // Category strings are prepended to the log; update() repaints at once because the
                // import runs inside an event handler, where a normal repaint would wait until it
                // returns.
                lblLinha.setText(CATEGORIAS +"\n"+ lblLinha.getText());
                lblLinha.update(lblLinha.getGraphics());
                PERCOD = rs.getInt("PERCOD");
                EXIBIR =1;
                JPrincipal.SQLcs = CATEGORIAS;
                // A trailing ';' is added when missing so the last category is flushed by the same
                // branch as the others: "Sim;Não" becomes "Sim;Não;" and yields rows (PERCOD, 1,
                // "Sim") and (PERCOD, 2, "Não").
                x=JPrincipal.SQLcs.length()-1;
                if (!JPrincipal.SQLcs.substring(x,JPrincipal.SQLcs.length()).equals(";")){
                    JPrincipal.SQLcs = JPrincipal.SQLcs+";";
                }
                for (x=0; x < JPrincipal.SQLcs.length();x++){
                if (!JPrincipal.SQLcs.substring(x,x+1).equals(";")){
                    SQLx = SQLx + JPrincipal.SQLcs.substring(x, x+1);
                } else {
                    JPrincipal.i++;
                    try {
                        // Each category is trimmed; an empty piece between ";;" still produces a
                        // row with empty text.
                        inserir("INSERT INTO PerguntasC VALUES(1, ?, ?, ?, ?, 0)", PERCOD, JPrincipal.i, SQLx.trim(), EXIBIR);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                // SQLx must be cleared after each category; it is also emptied before the query so
                // nothing carries over from an earlier import.
                SQLx = "";
                }
            }
        }
        }
        // One Parametros row with fixed default values is written per import.
        stm.executeUpdate("INSERT INTO Parametros VALUES ('ACME',' ','',0,0,0,0,0,0,0,'',0,0,'','',0,1)");
        JPrincipal.Versao = 1;
        // Outras.txt is only scheduled for deletion at JVM exit, so it stays on disk until then;
        // the next import deletes it at its start.
        File arqx = new File("Outras.txt");
        arqx.deleteOnExit();
        // Ler_Web still writes through conn, so it has to run before Close() closes the
        // connections.
        Ler_Web();
        rs.close();
        // Close() disposes this window; the completion dialog below is then shown without a
        // parent.
        Close();
        JOptionPane.showMessageDialog(null, "IMPORTA\u00c7\u00c3O COMPLETADA!\n\n"
                + "Se pesquisa com Cota Padr\u00e3o (sexo/idade) criar em Arquivos - Criar Cotas Padr\u00e3o. \n\n"
                + "Em ALTERAR fa\u00e7a as altera\u00e7\u00f5es necess\u00e1rias para caracter\u00edsticas especiais das perguntas.\n\n"
                + "Em Arquivos - Criar Question\u00e1rio crie os LIMITES ESPECIAIS (advert\u00eancias) para perguntas.\n\n"
                + "Em GERAR QUESTION\u00c1RIO ANDROID informe a URL(www) onde as respostas ser\u00e3o gravadas e \n"
                + "gere o arquivo para o Android.");

    }
    /**
     * Posts a fixed SQL text to the server script for this serial, built from JPrincipal.UrlD and
     * NSerial, and replaces the local Entrevistadores table with the returned code and name pairs.
     * Network errors are only logged and leave the table unchanged; a response without "[[" is
     * ignored.
     */
    private void Ler_Web() throws SQLException, MalformedURLException{      
        String urlParameters = "SELECT PEQCOD, PEQNOME FROM Pesquisadores ORDER BY PEQNOME";
        URL url = new URL(JPrincipal.UrlD+"/psq_users/" +JPrincipal.NSerial +"/SQLiteSubEntrevistadores.php");
        URLConnection connH = null;
        String PsqLidos;
        try
        { 
            connH = url.openConnection();
            // setDoOutput makes the request carry the SQL text as its body; reading the input
            // stream afterwards completes the request.
            connH.setDoOutput(true);

            OutputStreamWriter writer = null;
            writer = new OutputStreamWriter(connH.getOutputStream());
            writer.write(urlParameters);
            writer.flush();

            String line = "";
            PsqLidos = new String();
            BufferedReader reader = null;
            new ArrayList<>();
            reader = new BufferedReader(new InputStreamReader(connH.getInputStream()));
            // Only the first line containing "[" is kept; if none appears, PsqLidos holds the last
            // line read, or stays empty when the response has no lines.
            while ((line = reader.readLine()) != null) {
            PsqLidos = line;
            if (line.contains("[")) break;
            }

            if (PsqLidos!= null) {
                // The response is expected as an array of [code, name] pairs. Flattening
                // [["1","Alfa"],["2","Beta"]]: "],[" becomes ";" giving [["1","Alfa";"2","Beta"]],
                // dropping quotes and brackets gives 1,Alfa;2,Beta, and splitting on ';' gives one
                // entry per interviewer.
                if (PsqLidos.contains("[[")) {
                    int i = 0;
                    i =0;
                    int p = 0;
                    String Pc = "";
                    PsqLidos = PsqLidos.replace("],[", ";");
                    PsqLidos = PsqLidos.replace("\"", "");
                    PsqLidos = PsqLidos.replace("[", "");
                    PsqLidos = PsqLidos.replace("]", "");
                    String[] PSQ_Tab = PsqLidos.split(";");
                    p = PSQ_Tab.length;
                    String[][] PSQ_N = new String[p][2];
                    for (i=0 ; i < p; i++) {
                       // The limit of 2 keeps commas inside a name: "3,Alfa, B" gives code "3" and
                       // name "Alfa, B".
                       String[] PSQ_R = PSQ_Tab[i].split(",", 2);
                       PSQ_N[i][0] = PSQ_R[0];
                       PSQ_N[i][1] = PSQ_R[1];
                    }
                    if (p >0){
                        // Existing interviewers are deleted only when the response was parsed,
                        // just before the new rows are inserted.
                        stm.execute("Delete From Entrevistadores;");
                        PreparedStatement insEnt = conn.prepareStatement("INSERT INTO Entrevistadores VALUES(?, ?);");
                    for (i=0; i < p; i++){
                        Pc = PSQ_N[i][0];
                        if (i==0){
                            // remove o BOM do inicio da resposta
                            Pc = Pc.replace("\ufeff", "");
                        }
                        // A non-numeric code throws NumberFormatException, which this method does
                        // not catch; it catches only IOException.
                        int Cd = Integer.parseInt(Pc);
                        insEnt.setInt(1, Cd);
                        insEnt.setString(2, PSQ_N[i][1]);
                        insEnt.execute();
                    }
                        insEnt.close();
                    }

                writer.close();
                reader.close();
                }else{
                    PsqLidos = "";
                }
            }else{
                PsqLidos = "";
            }
        } catch (IOException ex) {
             Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
        }  
    }
    /**
     * Parses one Question block from JPrincipal.lerQue and writes its Perguntas row plus any
     * Restricoes rows. It expects the lines in a fixed order: text, optional Alerte=, Variable=,
     * type, optional Id= and NbCarCode=13, type-specific size lines, Consigne lines up to
     * Attributs=, then optional Classes and Restriction. It returns with JPrincipal.Linha2 on the
     * line that ended the block, which Importar's loop then inspects.
     */
    private void Questoes()throws IOException{           
           int y = 0;
           int CSOC = 0;
           int FOTOG = 0;
           int FONE = 0;
           int DDD = 0;
           JPrincipal.SEXO = 0;
           JPrincipal.IDADE = 0;
           JPrincipal.MensG = "";
           String Comando = new String();
           // PERCOD comes from this counter, so questions follow the order of Question blocks
           // starting at 1.
           JPrincipal.qtdP++;
           JPrincipal.OPER = "";
           // Importar normally calls this with Linha2 equal to "Question"; otherwise one extra
           // line is read first so the check below can still find the header.
           if (!JPrincipal.Linha2.equals("Question")) {
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;    
           }
           // Moves from the "Question" header to the text line; the text starts after eight
           // characters.
           if (JPrincipal.Linha2.equals("Question")) {
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
            }
            JPrincipal.PESCOD = 1;
            JPrincipal.PERCOD = JPrincipal.qtdP;
            JPrincipal.PERTEXTO = JPrincipal.Linha2.substring(8);
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.Linha2 = JPrincipal.SQLcs;
            // The optional Alerte= line holds the message shown before the question; an "[IG"
            // marker in it forces CSOC 100, which is applied again after the flags are reset
            // below.
            if (JPrincipal.Linha2.contains("Alerte=")) {
                JPrincipal.MensG = JPrincipal.Linha2.substring(7);
                    JPrincipal.MensG = JPrincipal.MensG.replace("\"", "|");
                    JPrincipal.MensG = JPrincipal.MensG.replace("'", "|");

                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
                if(JPrincipal.MensG.contains("[IG")) {
                    CSOC =100;
                }
            }
                
            // Lines up to Variable= are skipped; the variable name is the text after nine
            // characters, and the next line's value after five characters is the question type.
            while (!JPrincipal.Linha2.contains("Variable=")) {
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs; 
            } 
            JPrincipal.PERVAR = JPrincipal.Linha2.substring(9);
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.Linha2 = JPrincipal.SQLcs;                    
            JPrincipal.PERTIPO = Integer.parseInt(JPrincipal.Linha2.substring(5));
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.Linha2 = JPrincipal.SQLcs;
            // An Id= line, when present, is skipped without use.
            if (JPrincipal.Linha2.contains("Id=")){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
            }
            Phone = 0;
            // NbCarCode=13 sets Phone, later stored as the decimal column of type 7 questions.
            if (JPrincipal.Linha2.contains("NbCarCode=13")) {
                Phone = 1;
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
            }
            // Types 1, 2, 3 and 5 carry a category count after 12 characters, followed by a line
            // with the category list after 10 characters.
            if (JPrincipal.PERTIPO==1 ||JPrincipal.PERTIPO==2 ||JPrincipal.PERTIPO==3 ||JPrincipal.PERTIPO==5){
                JPrincipal.NRCATEG = Integer.parseInt(JPrincipal.Linha2.substring(12));  // numero de categorias
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
                JPrincipal.CATEGORIAS = JPrincipal.Linha2.substring(10);
            }  
            JPrincipal.VALMAX = 0.0;
            // Types 2 and 3 also carry a maximum after 12 characters.
            if (JPrincipal.PERTIPO==2 || JPrincipal.PERTIPO==3){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
                JPrincipal.VALMAX = Double.parseDouble(JPrincipal.Linha2.substring(12));
            }
            JPrincipal.DECIMAL = false;
            JPrincipal.VALMIN = 0.0;
            // Type 4: the decimal flag is set when this line ends in "3"; an optional TypeNombre=2
            // or =4 line is skipped, then optional MinNombre and MaxNombre lines give the range,
            // each value after 10 characters.
            if (JPrincipal.PERTIPO==4){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
                JPrincipal.i =JPrincipal.Linha2.length()-1;
                if (JPrincipal.Linha2.substring(JPrincipal.i).equals("3")){
                    JPrincipal.DECIMAL = true;
                }
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
                if (JPrincipal.Linha2.equals("TypeNombre=2") ||JPrincipal.Linha2.equals("TypeNombre=4")){
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;
                    JPrincipal.VALMIN = 0;
                }
                if (JPrincipal.Linha2.contains("MinNombre")){
                    JPrincipal.VALMIN = Double.parseDouble(JPrincipal.Linha2.substring(10));
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;
                    JPrincipal.VALMAX = 0;
                }
                if (JPrincipal.Linha2.contains("MaxNombre")){
                    
                    JPrincipal.VALMAX = Double.parseDouble(JPrincipal.Linha2.substring(10));
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;
                }
            }
            if (JPrincipal.PERTIPO==8){
                
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;
                if (JPrincipal.Linha2.contains("MinNombre")){
                    JPrincipal.VALMIN = Double.parseDouble(JPrincipal.Linha2.substring(10));
                    // Type 8 bounds above 1 are shifted by 2: MinNombre=5 is stored as 7, while 0
                    // or 1 stay unchanged; the same applies to MaxNombre.
                    if (JPrincipal.VALMIN > 1) {
                        JPrincipal.VALMIN = JPrincipal.VALMIN + 2;
                    }
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;
                    JPrincipal.VALMAX = 0;
                    if (JPrincipal.Linha2.contains("MaxNombre")){

                        JPrincipal.VALMAX = Double.parseDouble(JPrincipal.Linha2.substring(10));                     
                        if (JPrincipal.VALMAX > 1) {
                            JPrincipal.VALMAX = JPrincipal.VALMAX + 2;
                        }
                        JPrincipal.linha = JPrincipal.lerQue.readLine();
                        JPrincipal.SQLcs = JPrincipal.linha;
                        JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                        JPrincipal.Linha2 = JPrincipal.SQLcs;
                    }
                }
                // A Format line containing hh:nn:ss turns the question into type 12.
                if (JPrincipal.Linha2.contains("Format") && JPrincipal.Linha2.contains("hh:nn:ss")){
                    JPrincipal.PERTIPO =12;
                }

            }
            
            // Per-question flags are reset here, so only markers seen from now until Attributs=
            // count; VALMIN and VALMAX from the size lines above are kept.
            JPrincipal.Obrig = false;
            JPrincipal.ORDENAR = false;
            JPrincipal.Lkt = false;
            FONE = 0;
            DDD = 0;          
            JPrincipal.SEXO = 0;
            JPrincipal.IDADE = 0;
            CSOC = 0;
            FOTOG = 0;
            JPrincipal.GRAU = 0;
            JPrincipal.GRCH = 0;
            JPrincipal.CHF = 0;
            if(JPrincipal.MensG.contains("[IG")) {
                CSOC =100;
            }

            // Scans the lines up to Attributs=. Each parenthesised marker in a Consigne line sets
            // a flag or a CSOC code; because the checks run in sequence, the last matching check
            // wins, e.g. a line with "(JPG)" and "(FOTO)" ends with CSOC 96, and a later Consigne
            // line can overwrite an earlier one.
            while (!JPrincipal.Linha2.contains("Attributs=")) {
                JPrincipal.Lkt = false;
                // "obrigatória" marks the question mandatory on any line in this range, not only
                // on Consigne lines.
                if (JPrincipal.Linha2.contains("obrigat\u00f3ria")){
                    JPrincipal.Obrig = true;
                    
                }
                if (JPrincipal.Linha2.contains("Consigne")){
                    if (JPrincipal.Linha2.contains("obrigat\u00f3ria")){
                        JPrincipal.Obrig = true;
                    }
                    // (COL=2) is stored through the decimal flag; "Ordenar" sets the order flag
                    // and clears the decimal flag again when both appear.
                    if (JPrincipal.Linha2.contains("(COL=2)")){
                        JPrincipal.DECIMAL = true;
                    }
                    if (JPrincipal.Linha2.contains("Ordenar")){
                        JPrincipal.ORDENAR = true;
                        JPrincipal.DECIMAL=false;
                    }
                    if (JPrincipal.Linha2.contains("(INT)")){
                        JPrincipal.ORDENAR = true;
                    }
                    if (JPrincipal.Linha2.contains("(JPG)")){
                        CSOC = 36;
                        FOTOG = 0;
                    }
                    if (JPrincipal.Linha2.contains("(CPF)")){
                        CSOC = 63;
                        FOTOG = 0;
                    }
                    // (JPGG) shares CSOC 36 with (JPG) and differs only by FOTOG 2, which is later
                    // added to the mandatory value.
                    if (JPrincipal.Linha2.contains("(JPGG)")){
                        CSOC = 36;
                        FOTOG = 2;
                    }
                    if (JPrincipal.Linha2.contains("(MP3)")){
                        CSOC = 33;
                    }
                    if (JPrincipal.Linha2.contains("(MP4)")){
                        CSOC = 34;
                    }
                    if (JPrincipal.Linha2.contains("(VID)")){
                        CSOC = 35;
                    }
                    if (JPrincipal.Linha2.contains("(GLR)")){
                        CSOC = 37;
                    }
                    if (JPrincipal.Linha2.contains("(LISTA)")){
                        CSOC = 44;
                    }
                    if (JPrincipal.Linha2.contains("(NOME)")){
                        CSOC = 60;
                    }
                    if (JPrincipal.Linha2.contains("(ENDER)")){
                        CSOC = 61;
                    }
                    if (JPrincipal.Linha2.contains("(BAIRRO)")){
                        CSOC = 62;
                    }
                    if (JPrincipal.Linha2.contains("(EMAIL)")){
                        CSOC = 78;
                    }
                    if (JPrincipal.Linha2.contains("(FILTRO)")){
                        CSOC = 79;
                    }
                    if (JPrincipal.Linha2.contains("(FOTO)")){
                        CSOC = 96;
                    }
                    // (MIC) also makes the question mandatory.
                    if (JPrincipal.Linha2.contains("(MIC)")){
                        CSOC = 98;
                        JPrincipal.Obrig = true;
                    }
                    if (JPrincipal.Linha2.contains("(CSOC)")){
                        CSOC = 99;
                    }                      
                    JPrincipal.Lkt = false;
                    if (JPrincipal.Linha2.contains("(LKT)")){
                        CSOC = 90;
                    }
                    if (JPrincipal.Linha2.contains("(SEXO)")){
                        JPrincipal.SEXO = 1;
                    }
                    if (JPrincipal.Linha2.contains("(IDADE)")){
                        JPrincipal.IDADE = 1;
                    }
                    if (JPrincipal.Linha2.contains("(FIM)")){
                        CSOC =77;
                    }                    
                    if (JPrincipal.Linha2.contains("(FONE)")){
                        FONE = 1;
                        CSOC = 83;
                    }
                    if (JPrincipal.Linha2.contains("(DDD)")){
                        FONE = 1;
                        CSOC = 84;
                    }
                    // Termo is reset on every Consigne line, so only the last Consigne line
                    // decides whether the fixed declaration text below replaces the Alerte
                    // message.
                    Termo = false;
                    if (JPrincipal.Linha2.contains("(TERMO)")){
                        Termo = true;
                        JPrincipal.MensG =  "PESQUISADOR LEIA E CONFIRME\n\n";
                        JPrincipal.MensG += "DECLARO QUE:\n\n";
                        JPrincipal.MensG += "1. Esta entrevista foi realizada de acordo com as instru\u00e7\u00f5es\n de supervis\u00e3o de campo;\n\n";
                        JPrincipal.MensG += "2. as informa\u00e7\u00f5es neste question\u00e1rio foram corretamente anotadas\n e correspondem fielmente \u00e0s declara\u00e7\u00f5es do entrevistado;\n\n";
                        JPrincipal.MensG += "3. tenho conhecimento de que o material por mim coletado \nest\u00e1 sendo ou ser\u00e1 checado para \ncontrole de qualidade;\n\n";
                        JPrincipal.MensG += "4. tenho conhecimento de que devo manter sigilo \nsobre as informa\u00e7\u00f5es coletadas;\n\n";
                        JPrincipal.MensG += "5. n\u00e3o posso reproduzir esse question\u00e1rio \nnem informa\u00e7\u00f5es nele contidas para \nmeu uso pr\u00f3prio ou de terceiros.";
                    }                    
                    if (JPrincipal.Linha2.contains("(TV)")){
                        CSOC = 1;
                    }
                    if (JPrincipal.Linha2.contains("(RD)")){
                        CSOC = 2;
                    }
                    if (JPrincipal.Linha2.contains("(BH)")){
                        CSOC = 3;
                    }
                    if (JPrincipal.Linha2.contains("(AUTO)")){
                        CSOC = 4;
                    }
                    if (JPrincipal.Linha2.contains("(EMPG)")){
                        CSOC = 5;
                    }
                    if (JPrincipal.Linha2.contains("(ASPO)")){
                        CSOC = 6;
                    }
                    if (JPrincipal.Linha2.contains("(LAVAR)")){
                        CSOC = 7;
                    }
                    if (JPrincipal.Linha2.contains("(DVD)")){
                        CSOC = 8;
                    }
                    if (JPrincipal.Linha2.contains("(GEL1)")){
                        CSOC = 9;
                    }
                    if (JPrincipal.Linha2.contains("(GEL2)")){
                        CSOC = 10;
                    }
                    if (JPrincipal.Linha2.contains("(PC)")){
                        CSOC = 11;
                    }
                    if (JPrincipal.Linha2.contains("(SMT)")){
                        CSOC = 12;
                    }
                    if (JPrincipal.Linha2.contains("(MOTO)")){
                        CSOC = 13;
                    }
                    if (JPrincipal.Linha2.contains("(SECA)")){
                        CSOC = 14;
                    }
                    if (JPrincipal.Linha2.contains("(AGUA)")){
                        CSOC = 15;
                    }
                    if (JPrincipal.Linha2.contains("(PAVI)")){
                        CSOC = 16;
                    }
                    // (GI), (GIC) and (CHF) set separate flags stored in their own Perguntas
                    // columns beside CSOC.
                    if (JPrincipal.Linha2.contains("(GI)")){
                        JPrincipal.GRAU = 1;
                    }                   
                    if (JPrincipal.Linha2.contains("(GIC)")){
                        JPrincipal.GRCH = 1;
                    }                                        
                    if (JPrincipal.Linha2.contains("(CHF)")){
                        JPrincipal.CHF = 1;
                    }                                        
                }                         
                
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;  
            }      
            // Attributs values 227, 225, 161 and 163 make the question mandatory.
            if(JPrincipal.Linha2.contains("Attributs=227")) {
                JPrincipal.Obrig = true;
            } 
            if (JPrincipal.Linha2.contains("Attributs=225")) {
                JPrincipal.Obrig = true;
            } 
            // For Attributs 35, 98 and 34 the question number and category count are queued in
            // Outras.txt as two three-digit fields, e.g. question 12 with 4 categories writes
            // "012004"; Importar turns these into Restricoes rows after the whole file is parsed.
            if (JPrincipal.Linha2.contains("Attributs=35") || JPrincipal.Linha2.contains("Attributs=98") || JPrincipal.Linha2.contains("Attributs=34")){
                 JPrincipal.SQLcs = String.format("%03d", JPrincipal.PERCOD)+ String.format("%03d", JPrincipal.NRCATEG)+"\r\n";
                 JPrincipal.Outros.write(JPrincipal.SQLcs);
            }
            if (JPrincipal.Linha2.contains("Attributs=161") || JPrincipal.Linha2.contains("Attributs=163")) {
                 JPrincipal.Obrig = true;
            }
            
           
            // The line after Attributs= may be a Classes line, which is skipped.
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.Linha2 = JPrincipal.SQLcs;
            if (JPrincipal.Linha2.contains("Classes")){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;                  
            }
            // Rst starts false for each question, so the first restriction row keeps the operator
            // read from the file.
            Rst = false;
            // Restriction block: each condition is read as Opérateur, Variable, Compris and then a
            // Modalités bitmask or a Numérique range, until a line opening another section or
            // another "Question" ends the block.
            if (JPrincipal.Linha2.equals("Restriction")){
                JPrincipal.Texto = "";
                while (!JPrincipal.Linha2.equals("Question") && !JPrincipal.Linha2.equals("Titres") && !JPrincipal.Linha2.equals("TrisCrois\u00e9s") && !JPrincipal.Linha2.equals("Renvois") && !JPrincipal.Linha2.equals("Options") && !JPrincipal.Linha2.equals("GroupesActifs") && !JPrincipal.Linha2.equals("Groupes")){
                    while ( !JPrincipal.Linha2.contains("Op\u00e9rateur")){
                        JPrincipal.linha = JPrincipal.lerQue.readLine();
                        JPrincipal.SQLcs = JPrincipal.linha;
                        JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                        JPrincipal.Linha2 = JPrincipal.SQLcs;                  
                    }
                    // Operator codes map -1 to "", 0 to "E" and 1 to "OU"; any other value leaves
                    // "".
                    JPrincipal.OPER = "";
                    if (JPrincipal.Linha2.substring(10).equals("-1")){
                        JPrincipal.OPER = "";
                    }
                    if (JPrincipal.Linha2.substring(10).equals("0")){
                        JPrincipal.OPER = "E";
                    }
                    if (JPrincipal.Linha2.substring(10).equals("1")){
                        JPrincipal.OPER = "OU";
                    }
                    while (!JPrincipal.Linha2.contains("Variable")){
                        JPrincipal.linha = JPrincipal.lerQue.readLine();
                        JPrincipal.SQLcs = JPrincipal.linha;
                        JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                        JPrincipal.Linha2 = JPrincipal.SQLcs;                  
                    }
                // Variable numbers in the file are zero-based; adding 1 matches the one-based
                // PERCOD numbering, so Variable=4 refers to question 5.
                while (!JPrincipal.Linha2.contains("Compris")){
                    JPrincipal.PERG = Integer.parseInt(JPrincipal.Linha2.substring(9))+1;
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                  
                }
                // The Compris value after eight characters is stored unchanged in the IGAL column.
                JPrincipal.IGAL = Integer.parseInt(JPrincipal.Linha2.substring(8));
                while (!JPrincipal.Linha2.contains("Modalit\u00e9s") && !JPrincipal.Linha2.contains("Num\u00e9rique")){
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                  
                }
                String LinRest = new String();
                // Modalités is a string of '0' and '1' flags, one per category. The leading space
                // makes index 1 the first flag; x counts flags seen and each '1' writes a row with
                // category x. With operator "E" and "0101", rows go to category 2 with "E" and
                // category 4 with "OU", because "E" is cleared after a write and Rst turns the
                // blank into "OU".
                if (JPrincipal.Linha2.contains("Modalit\u00e9s")){
                    LinRest =" "+JPrincipal.Linha2.substring(10);
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                  
                    // An optional Rang= value is stored in the last numeric column of each row;
                    // without it 0 is stored.
                    if (JPrincipal.Linha2.contains("Rang=")){
                        JPrincipal.Linha2 = JPrincipal.Linha2.substring(5);
                    }else{
                        JPrincipal.Linha2 = "0";
                    }
                    y = LinRest.length();
                    int ii = 0;
                    x = 0;
                    for (ii=1; ii< y; ii++){
                        if (Rst){
                            if (JPrincipal.OPER.equals("")){
                                JPrincipal.OPER = "OU";
                            } 
                        }
                       
                        if (LinRest.substring(ii,ii+1).equals("1") || LinRest.substring(ii,ii+1).equals("0")) x++;
                        if (LinRest.substring(ii,ii+1).equals("1")){
                            try {
                                JPrincipal.Rest++;
                            Comando = "INSERT INTO Restricoes VALUES(1, ?, ?, ?, ?, ?, ?, ?, 0, '')";
                                inserir(Comando, JPrincipal.PERCOD, JPrincipal.Rest, JPrincipal.PERG, x, JPrincipal.OPER, JPrincipal.IGAL, Double.parseDouble(JPrincipal.Linha2));
                                Rst = true;

                                if (JPrincipal.OPER.equals("E")) {
                                    JPrincipal.OPER = "";
                                }                                
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Numérique: BorneInf sets the lower bound and IGAL 2, BorneSup the upper
                    // bound, and Parmi a single value stored both as text and as lower bound with
                    // IGAL 1; one row is written with category 0.
                    if (JPrincipal.Linha2.contains("Num\u00e9rique")){
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                  
                    if (JPrincipal.Linha2.contains("BorneInf")){
                        
                        JPrincipal.NUMINF = Double.parseDouble(JPrincipal.Linha2.substring(9));
                        JPrincipal.linha = JPrincipal.lerQue.readLine();
                        JPrincipal.SQLcs = JPrincipal.linha;
                        JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                        JPrincipal.Linha2 = JPrincipal.SQLcs;
                        JPrincipal.IGAL = 2;
                    }
                    if (JPrincipal.Linha2.contains ("BorneSup")){
                        JPrincipal.NUMMAX = Double.parseDouble(JPrincipal.Linha2.substring(9));
                        JPrincipal.linha = JPrincipal.lerQue.readLine();
                        JPrincipal.SQLcs = JPrincipal.linha;
                        JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                        JPrincipal.Linha2 = JPrincipal.SQLcs; 
                    }
                    if (JPrincipal.Linha2.contains ("Parmi")){
                        JPrincipal.Texto = JPrincipal.Linha2.substring(6);
                        JPrincipal.NUMINF = Double.parseDouble(JPrincipal.Linha2.substring(6));
                        JPrincipal.IGAL = 1;
                    }
                    try {
                        JPrincipal.Rest++;
                        x = 0;   
                        JPrincipal.Texto = JPrincipal.Texto.replace("\"", "|");
                        JPrincipal.Texto = JPrincipal.Texto.replace("'", "|");
                        Comando = "INSERT INTO Restricoes VALUES(1, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                        inserir(Comando, JPrincipal.PERCOD, JPrincipal.Rest, JPrincipal.PERG, x, JPrincipal.OPER, JPrincipal.IGAL, JPrincipal.NUMINF, JPrincipal.NUMMAX, JPrincipal.Texto);
                        Rst = true;
                        // Phone is cleared after a numeric restriction, so a type 7 question then
                        // gets decimal 0 unless (FONE) or (DDD) set FONE.
                        Phone = 0;

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                 
                }
                }
                 // Skips the rest of the condition up to the next Filtre line or a section start;
                 // a Filtre line starts another condition of the same block.
                 while (!JPrincipal.Linha2.contains("Filtre") && !JPrincipal.Linha2.equals("Question") && !JPrincipal.Linha2.equals("Titres") && !JPrincipal.Linha2.equals("TrisCrois\u00e9s") && !JPrincipal.Linha2.equals("Renvois") && !JPrincipal.Linha2.equals("Options") && !JPrincipal.Linha2.equals("GroupesActifs") && !JPrincipal.Linha2.equals("Groupes")){
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;      
                 }

                 }
            }
                Rst = false;
            // PERCOD equals qtdP, which is at least 1 after the increment above, so each parsed
            // question reaches this insert.
            if (JPrincipal.PERCOD !=0){
                try {
              x = 0;
              int Obg = 0, Ord = 0, Dec = 0, mi=0;
              if (JPrincipal.Obrig) Obg = 1;
              if (JPrincipal.ORDENAR) Ord = 1;
              if (JPrincipal.DECIMAL) Dec = 1;
              JPrincipal.PERTEXTO = JPrincipal.PERTEXTO.replace("\"", "|");
              JPrincipal.PERTEXTO = JPrincipal.PERTEXTO.replace("'", "|");
              JPrincipal.PERVAR = JPrincipal.PERVAR.replace("\"", "|");
              JPrincipal.PERVAR = JPrincipal.PERVAR.replace("'", "|");
              if (JPrincipal.CATEGORIAS !=null){
                JPrincipal.CATEGORIAS = JPrincipal.CATEGORIAS.replace("\"", "|");
                JPrincipal.CATEGORIAS = JPrincipal.CATEGORIAS.replace("'", "|");
              }
              String MSGNova = "";
                int car = 0;
              if(!JPrincipal.MensG.equals("")){
                    // quebra a mensagem em linhas de pouco mais de 20 caracteres
                    for(mi=0;mi< JPrincipal.MensG.length();mi++){
                        // The existing rule turns a space into a line break once more than 20
                        // characters were copied since the last break, dropping the space: "Mostre
                        // o cartão ao entrevistado agora" becomes "Mostre o cartão ao
                        // entrevistado" and "agora" on the next line.
                        if(JPrincipal.MensG.substring(mi,mi+1).equals(" ") && car > 20) {
                            MSGNova = MSGNova + "\n";
                            car = 0;
                        }else{
                            MSGNova = MSGNova + JPrincipal.MensG.substring(mi,mi+1);
                            car++;
                        }
                    }
                // The (TERMO) declaration keeps its own line breaks and is stored unwrapped.
                if (Termo) {
                    MSGNova = JPrincipal.MensG;
                }
                
                JPrincipal.MensG = MSGNova;
              }
                
                // For type 7 the decimal column carries Phone, and (FONE) or (DDD) force it to 1.
                if (JPrincipal.PERTIPO==7) {
                    Dec = Phone;
                }
                if (CSOC==90) {
                   JPrincipal.VALMIN = 1;
                }                
                // Image questions add FOTOG to the mandatory value: (JPGG) stores 3 on a mandatory
                // question and 2 on an optional one.
                if (CSOC==36) {
                    Obg = Obg + FOTOG;
                }
                if (JPrincipal.PERTIPO==7 && FONE==1) {
                   Dec = 1;
                }
                if (JPrincipal.PERTIPO==7 && DDD==1) {
                   Dec = 1;
                }
                // "[IG" in the message overrides the markers: CSOC 100 with decimal and order
                // cleared.
                if (JPrincipal.MensG.contains("[IG")) {
                   CSOC = 100;
                   Dec = 0;
                   Ord = 0;
                }
                // Prepends "PERCOD - PERTIPO - text -> variable" to the log, e.g. "5 - 1 - Idade
                // -> P5", and repaints at once.
                lblLinha.setText(JPrincipal.PERCOD + " - "+ JPrincipal.PERTIPO +" - "+ JPrincipal.PERTEXTO + " -> " + JPrincipal.PERVAR +  "\n" +lblLinha.getText());
                lblLinha.update(lblLinha.getGraphics());
                
                
                Comando = "INSERT INTO Perguntas VALUES("
                        + "1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, ?, ?, ?)";
                // String.valueOf stores a null category list as the text "null"; CATEGORIAS is
                // only read for types 1, 2, 3 and 5.
                inserir(Comando, JPrincipal.PERCOD, JPrincipal.PERTIPO, JPrincipal.PERTEXTO, JPrincipal.PERVAR, String.valueOf(JPrincipal.CATEGORIAS), JPrincipal.NRCATEG, JPrincipal.VALMIN, JPrincipal.VALMAX, Obg, Dec, Ord, JPrincipal.IDADE, JPrincipal.CHF, JPrincipal.GRCH, JPrincipal.GRAU, CSOC, JPrincipal.SEXO, JPrincipal.MensG);
                // Clears values that only some types set, so the next question does not inherit
                // them.
                JPrincipal.CATEGORIAS="";
                JPrincipal.VALMAX = 0;
                JPrincipal.VALMIN = 0;
                JPrincipal.NRCATEG=0;
                JPrincipal.Lkt =false;
                }catch (SQLException e) {
                e.printStackTrace();
                // SQL errors are reported per question and parsing continues with the next block.
                JOptionPane.showMessageDialog(null, "Erro na pergunta " + JPrincipal.PERCOD + ": " + e.getMessage());
                }
              }
    }
    /**
     * Handles the Renvois section: for each Renvoi it reads Départ and Arrivée, skips to Nom=,
     * then calls DesviosCont while JPrincipal.Obrig stays true, one condition per call. It returns
     * at end of file, or when a Strates or Options line ends the section.
     */
    private void Desvios()throws IOException{      
        // Resetting JPrincipal.i here makes the second column of the Saltos rows written by
        // DesviosCont count 1, 2, 3 across the whole section.
        JPrincipal.i = 0;
           if (JPrincipal.Linha2.equals("Renvois")){
        while (JPrincipal.linha != null){
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.Linha2 = JPrincipal.SQLcs;                 
            while (!JPrincipal.Linha2.equals("Renvoi")){ 
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                if(JPrincipal.linha == null) break;
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;                 
            }
            // End of file or a following section ends the Renvois parsing and with it Importar's
            // file walk.
            if (JPrincipal.linha == null || JPrincipal.Linha2.equals("Strates") || JPrincipal.Linha2.equals("Options")) return;
                while (!JPrincipal.Linha2.contains("D\u00e9part")){
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                
                    if (JPrincipal.linha == null) break;
                }
                // Départ is zero-based: Départ=4 gives APPG 5.
                APPG = Integer.parseInt(JPrincipal.Linha2.substring(7)) + 1;
                // Stops at Arrivée or end of file; Arrivée=7 gives DPRG 8.
                while (!JPrincipal.Linha2.contains("Arriv\u00e9e") && JPrincipal.linha != null ){
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                
                }
                if (JPrincipal.Linha2.contains("Arriv\u00e9e")) {
                    DPRG = Integer.parseInt(JPrincipal.Linha2.substring(8))+1;
                }
                if (JPrincipal.linha == null)  return;
                
                // Obrig serves as the loop flag here: DesviosCont clears it and sets it again only
                // when another Filtre condition follows.
                JPrincipal.Obrig = true;
                Rst = false;
                // The conditions of a Renvoi start after its Nom= line.
                while (!JPrincipal.Linha2.contains("Nom=")){
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    if (JPrincipal.linha == null) break;
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                
                }               
                while (JPrincipal.Obrig) {
                    DesviosCont();
                }
                Rst = false;
                if (JPrincipal.linha == null) return;                
        }
        }
     }
     /**
      * Reads one condition of a Renvoi and writes Saltos rows from APPG to DPRG: a Modalités
      * bitmask gives one row per '1', the "<Resposta efetiva>" marker one row with category 0, and
      * a Numérique range one row with bounds. It then skips to the condition's "Fin", reads one
      * more line and leaves Obrig true only if that line contains Filtre, meaning another
      * condition follows.
      */
     private void DesviosCont()throws IOException{

            RE = false;
            // At end of file Obrig is cleared so the loop in Desvios stops.
            if (JPrincipal.linha == null) {
                JPrincipal.Obrig = false;
                return;
            } else {
              // The marker is looked for only on the line current when this call starts.
              if (JPrincipal.Linha2.contains("<Resposta efetiva>")) {
                  RE = true;
              }
            }
            while (!JPrincipal.Linha2.contains("Op\u00e9rateur") && JPrincipal.linha != null){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;                 
            }
            // Same operator mapping as in Questoes: -1 gives "", 0 gives "E" and 1 gives "OU".
            OPRD = JPrincipal.Linha2.substring(10);
            if (OPRD.equals("-1")){
                        OPRD = "";
                }else {
                if (OPRD.trim().equals("0")) OPRD = "E";
                if (OPRD.trim().equals("1")) OPRD = "OU";                    
            }
            if (JPrincipal.linha == null) return;
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            if (JPrincipal.linha == null) return;
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.Linha2 = JPrincipal.SQLcs;                 
            // When the line after Opérateur is not the Variable line, its value after ten
            // characters plus 1 goes into DESV.
            if (!JPrincipal.Linha2.contains("Variable"))
            
            {
                DESV = Integer.parseInt(JPrincipal.Linha2.substring(10))+1;
            }
            while (!JPrincipal.Linha2.contains("Variable")){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;                 
            }                
            // Zero-based variable number made one-based, as in Questoes.
            PERG = Integer.parseInt(JPrincipal.Linha2.substring(9))+1;
            while (!JPrincipal.Linha2.contains("Compris")){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;                 
            }                
            IGAL = Integer.parseInt(JPrincipal.Linha2.substring(8));
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.Linha2 = JPrincipal.SQLcs;                 
            // An optional Condition= line sets the static OPER field, which is separate from the
            // JPrincipal.OPER used by Questoes.
            if (JPrincipal.Linha2.contains("Condition")){
                OPER = JPrincipal.Linha2.substring(10);
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;                 
            }
            x = 0;
            int i = 0;
            // Same bitmask walk as in Questoes, writing Saltos rows with category x; with operator
            // "E" the first row keeps "E" and later ones get "OU".
            if (JPrincipal.Linha2.contains("Modalit\u00e9s")){
                JPrincipal.Linha2 = " "+ JPrincipal.Linha2.substring(10);
                for (i=1; i< JPrincipal.Linha2.length(); i++){
                    if (Rst){
                    if (OPRD.equals("")){
                    OPRD = "OU";
                    }
                    }
                    if (JPrincipal.Linha2.substring(i,i+1).equals("1") || JPrincipal.Linha2.substring(i,i+1).equals("0")) x++;
                    if (JPrincipal.Linha2.substring(i,i+1).equals("1")){
                        try {
                            String Comando = new String();
                            JPrincipal.i++;
                            Comando = "INSERT INTO Saltos VALUES(1, ?, ?, ?, ?, ?, ?, ?, 0, 0, '')";
                            inserir(Comando, APPG, JPrincipal.i, PERG, x, OPRD, IGAL, DPRG);
                            Rst = true;
                            if (OPRD.equals("E")) {
                               OPRD = "";
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }                                
                    }
                }
            }
            // A "<Resposta efetiva>" condition writes one row with category 0 and no bounds, in
            // addition to any bitmask rows.
            if (RE) {
                            String Comando = new String();
                            JPrincipal.i++;
                            Comando = "INSERT INTO Saltos VALUES(1, ?, ?, ?, 0 , ?, ?, ?, 0, 0, '')";
                            try {
                                inserir(Comando, APPG, JPrincipal.i, PERG, OPRD, IGAL, DPRG);
                            } catch (SQLException ex) {
                                Logger.getLogger(EscolhaArquivo.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            Rst = true;
                            if (OPRD.equals("E")) {
                               OPRD = "";
                            }
                }
            JPrincipal.Texto = "";
            // Ranges are read only when the marker is not set; Parmi resets both bounds and stores
            // its value as text and as lower bound with IGAL 1.
            if (JPrincipal.Linha2.contains("Num\u00e9rique") && !RE){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;                 
                if (JPrincipal.Linha2.contains("BorneInf")){
                    NUMINF = Double.parseDouble(JPrincipal.Linha2.substring(9));
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                 
                    IGAL = 2;
                }
                if (JPrincipal.Linha2.contains ("BorneSup")){
                    NUMMAX = Double.parseDouble(JPrincipal.Linha2.substring(9));
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                     
                }
                if (JPrincipal.Linha2.contains ("Parmi")){
                    NUMINF = 0;
                    NUMMAX = 0;
                    IGAL = 1;
                    JPrincipal.Texto = JPrincipal.Linha2.substring(6);
                    NUMINF = Double.parseDouble(JPrincipal.Linha2.substring(6));
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha;
                    JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                    JPrincipal.Linha2 = JPrincipal.SQLcs;                     
                }
                // One row per numeric condition, with x still 0 because no bitmask was walked.
                try {
                    String Comando = new String();
                    JPrincipal.i++;
                    JPrincipal.Texto = JPrincipal.Texto.replace("\"", "|");
                    JPrincipal.Texto = JPrincipal.Texto.replace("'", "|");
                    Comando = "INSERT INTO Saltos VALUES(1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    inserir(Comando, APPG, JPrincipal.i, PERG, x, OPRD, IGAL, DPRG, NUMINF, NUMMAX, JPrincipal.Texto);
                    Rst = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
           
            // Each condition ends with a "Fin" line; the line after it decides whether another
            // condition follows.
            while (!JPrincipal.Linha2.equals("Fin")){
                JPrincipal.linha = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha;
                JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                JPrincipal.Linha2 = JPrincipal.SQLcs;                
            }
            if (JPrincipal.Linha2.equals("Fin")){
                        JPrincipal.linha = JPrincipal.lerQue.readLine();
                        JPrincipal.SQLcs = JPrincipal.linha;
                        JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
                        JPrincipal.Linha2 = JPrincipal.SQLcs;                    
            }
            // Clearing Obrig ends the loop in Desvios unless the next line is a Filtre.
            JPrincipal.Obrig = false;
            if (JPrincipal.linha == null) return;
            if (JPrincipal.Linha2.contains("Filtre")) {
                JPrincipal.Obrig = true;
            }
            RE = false;
        
    }
}
