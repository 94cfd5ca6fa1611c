/*
 * Imports a questionnaire file with the .sphx extension into a SQLite database created next to it.
 * The file is read as text, one tag per line. After the user picks a file,
 * jFileChooser1ActionPerformed copies template databases from JPrincipal.UrlD and stores the paths
 * in JPrincipal's static fields. It then calls Importar, which writes the header to NomePesq,
 * hands the items section to Questoes (questions, modalities, restrictions) and then to Desvios
 * (jumps, read in a second pass), and finally loads an interviewer list through Ler_Web. All these
 * methods share the current line (JPrincipal.linha and SQLcs) and the reader JPrincipal.lerQue, so
 * each one resumes exactly where the previous one stopped. The static connections and statements
 * opened in Importar are closed by Close.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
import java.nio.charset.StandardCharsets;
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

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * The frame uses DO_NOTHING_ON_CLOSE, so within this class the window goes away only through
 * Close, which runs from the Finalizar button or at the end of an import.
 */
public class SphinxIQ2 extends javax.swing.JFrame {
     private JButton jButton1;
    private JButton jButton2;
    JFileChooser jFileChooser1;
    private JLabel jLabel1;
    private JScrollPane jScrollPane2;
    /**
     * Read-only text area that first shows the usage notes and then serves as a progress log
     * during import; Questoes and Desvios prepend one line per question label or jump.
     */
    public JTextArea lblLinha;
    
    public SphinxIQ2() {
        initComponents();
   // The chooser is part of the frame's layout but stays hidden until the "Localizar arquivo"
   // button shows it through jButton2ActionPerformed.
   jFileChooser1.hide();
       lblLinha.setText("PARA PERGUNTAS FECHADAS UNICAS QUE DESEJA EM DUAS COLUNAS - COLOCAR NO SPHINX NO CAMPO CONTROLES / INSTRUÇÃO: (COL=2)\n\n\nAS MENSAGENS ANTES DA PERGUNTA SÃO COLOCADAS NO CAMPO CONTROLES / ALERTA. \n A CADA 20 CARACTERES + OU - SERÁ INSERIDA UMA NOVA LINHA, AUTOMATICAMENTE, NA IMPORTAÇÃO.\n\nOS CÓDIGOS PARA IMAGENS / VIDEOS / CLASSE SOCIAL e OUTROS DEVEM SER INCLUÍDOS ATRAVÉS DO MENU ALTERAR "
               + "TODA VEZ QUE FOR FEITA A IMPORTAÇÃO DO ARQUIVO .QUE.\n\n$S1 - NA DESCRIÇÃO SUBSTITUI O SEXO POR (O/A)\n$S2 - NA DESCRIÇÃO SUBSTITUI O SEXO POR (o/a)\n"
               + "$S3 - NA DESCRIÇÃO SUBSTITUI O SEXO POR (/a)\n\n"
               + "O DISPOSITIVO ANDROID (CELULAR/TABLET) DEVE ESTAR CONFIGURADO PARA SEGURANÇA = NENHUMA. ESTE PROCEDIMENTO IMPEDE QUE "
               + "A PESQUISA REINICIE QUANDO ENTRA A PROTEÇÃO DE TELA.");
       // These texts replace the title and label text set in initComponents, because
       // initComponents runs first.
       jFileChooser1.setDialogTitle("ARQUIVO SPHINX IQ2 - EXTENSÃO: .sphx");
       jLabel1.setText("ARQUIVO SPHINX IQ2 - EXTENSÃO: .sphx");
       setTitle("IMPORTAÇÃO DE QUESTIONÁRIOS DO SPHINX IQ2");
          }

 
    /**
     * Creates the widgets, wires their listeners to the handler methods below and lays them out
     * with a GroupLayout; the constructor must call it before touching any field.
     */
    private void initComponents() {
      jFileChooser1 = new JFileChooser();
 jButton1 = new JButton();
 jButton2 = new JButton();
    jScrollPane2 = new JScrollPane();
         lblLinha = new JTextArea();
     jLabel1 = new JLabel();
 
 setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
 setTitle("SELEÇÃO E IMPORTAÇÃO DE QUESTIONÁRIOS SPHINX (.QUE)");    
          jFileChooser1.setEnabled(false);
 // JFileChooser fires this listener with APPROVE_SELECTION or CANCEL_SELECTION when its dialog
 // buttons are pressed, so the whole import starts from here.
 jFileChooser1.addActionListener(new ActionListener() {
 public void actionPerformed(ActionEvent evt) {
 jFileChooser1ActionPerformed(evt);
 }
 });
    jFileChooser1.addFocusListener(new FocusAdapter() {
    public void focusGained(FocusEvent evt) {
       jFileChooser1FocusGained(evt);
         }
});
   jButton1.setText("Finalizar");
  jButton1.setMaximumSize(new Dimension(113, 23));
   jButton1.setMinimumSize(new Dimension(113, 23));
   jButton1.setPreferredSize(new Dimension(113, 23));
   jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
       jButton1ActionPerformed(evt);
     }
 });
   jButton2.setText("Localizar arquivo");
         jButton2.addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent evt) {
     jButton2ActionPerformed(evt);
      }
 });
  // The text is word-wrapped while it shows the notes; jButton2ActionPerformed turns wrapping off
  // before an import so each progress line keeps its own row.
  lblLinha.setEditable(false);
        lblLinha.setColumns(20);
       lblLinha.setLineWrap(true);
        lblLinha.setRows(5);
         lblLinha.setWrapStyleWord(true);
          jScrollPane2.setViewportView(lblLinha);
               jLabel1.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel1.setForeground(new Color(255, 51, 102));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
       jLabel1.setText("IMPORTAÇÃO DE ARQUIVOS SPHINX (.que)");
        jLabel1.setToolTipText("Sphinx é marca registrada da Sphinx Brasil.");

        // Horizontally, the two buttons share a left column of equal width, with the text area and
        // the 179-pixel chooser to their right. Vertically, the title label sits on the same
        // baseline as the "Localizar arquivo" button.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(42, 42, 42)
                        .addComponent(jScrollPane2)
                        .addGap(18, 18, 18)
                        .addComponent(jFileChooser1, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 80, Short.MAX_VALUE)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 371, GroupLayout.PREFERRED_SIZE)
                        .addGap(234, 234, 234))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jFileChooser1, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(68, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(33, 33, 33))
        );

        jFileChooser1.getAccessibleContext().setAccessibleParent(jFileChooser1);

        // pack sizes the frame to the layout's preferred sizes before it is centered on the
        // screen.
        pack();
       setLocationRelativeTo(null);
        }                       
        
    /**
     * Handles the chooser's approve and cancel events. It derives the destination paths from the
     * chosen file, puts fresh template databases beside it (asking first if a database already
     * exists), runs Importar and closes the window.
     */
    private void jFileChooser1ActionPerformed(java.awt.event.ActionEvent evt) {                                              
        String Resh = JPrincipal.UrlD + "/modelos/Grade.db";
        // Nothing to do when no file is selected; the method returns and the window stays open.
        if (jFileChooser1.getSelectedFile() == null) {
            return;
        }
        String FName = jFileChooser1.getSelectedFile().getName();
        String PathW = jFileChooser1.getSelectedFile().getPath();
        int TamN = 0;
        // The folder prefix is the full path minus the file name, which keeps the trailing
        // separator; for example "C:\q\pesq.sphx" (14 chars) minus "pesq.sphx" (9) leaves "C:\q\"
        // (5 chars).
        TamN = PathW.length() - FName.length();
        FName = PathW.substring(0, TamN);
        File arqDB = new File(FName + "Grade.db");
        // Grade.db is downloaded into the folder only when it is missing. This check comes before
        // the approve test below, so it runs for any event that has a selected file.
        if (!arqDB.exists()) {
            File fileD = new File(FName + "Grade.db");
            try {
                copy(Resh, fileD);
            } catch (IOException ex) {
                Logger.getLogger(SphinxIQ2.class
                        .getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(null, "Erro na Internet!");
            }
        }
        String Narq = new String();
        Resh = new String();

        // Only an approve event continues; a cancel event ends here without closing the window.
        if (JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand())) {
            jFileChooser1.getSelectedFile();
            JPrincipal.NMFileW = jFileChooser1.getSelectedFile().getPath();
            Resh = jFileChooser1.getSelectedFile().getName();
            TamN = JPrincipal.NMFileW.length() - Resh.length();
            Resh = JPrincipal.NMFileW.substring(0, TamN);
            // PathQue keeps the folder with its trailing separator; Questoes appends "Restr.txt"
            // directly to it.
            JPrincipal.PathQue = Resh;
            JPrincipal.NMPesq.setText("");
            JPrincipal.NMPesquisa.setText("");
            // Research is the local copy target; DbRs and NRsh record the same folder's
            // Research.db path for other code that reads JPrincipal.
            File Research = new File(Resh + "//Research.db");
            JPrincipal.DbRs = Resh + "Research.db";
            JPrincipal.NRsh = Resh + "Research.db";
            JPrincipal.Norg = JPrincipal.UrlD + "/modelos/Pesquisa_origem.db";
             // Resh is reused here: it now holds the URL of the Research.db template that is
             // copied into the folder below.
             Resh = JPrincipal.UrlD + "/modelos/Research.db";
             JPrincipal.Resh = Resh;
            Narq = JPrincipal.NMFileW;
            // Swaps the 4-character extension for "db", so "C:\q\pesq.sphx" becomes
            // "C:\q\pesq.db". That file is the SQLite database Importar writes to.
            Narq = Narq.substring(0, Narq.length() - 4);
            Narq = Narq + "db";
            JPrincipal.NMFileDB = Narq;
            JPrincipal.NArqQue = Narq;
            arqDB = new File(Narq);
            // ArqAbr stays false until Importar opens the connections, so Close does not touch the
            // statements when no import ran.
            ArqAbr = false;
            if (arqDB.exists()) //JÁ EXISTE
            {
                int answer = JOptionPane.showConfirmDialog(
                        this,
                        " O Arquivo: " + Narq + " Já Existe.", "Importar?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // 0 is OK_OPTION. The existing database and Research.db are deleted and replaced
                // by fresh template copies, so Importar always writes into the template's schema.
                // Cancel skips the import but still reaches Close below.
                if (answer == 0) //SOBRESCREVER
                {
                    File fileD = new File(Narq);
                    fileD.delete();
                    Research.delete();
                    File arquivoDestinoCopiar = new File(Narq);
                    try {
                        copy(JPrincipal.Norg, arquivoDestinoCopiar);
                        copy(Resh, Research);
                    } catch (IOException ex) {
                        Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(null, "Erro na Internet!");
                        // If a copy fails, the method returns before Importar and before Close, so
                        // the window stays open for another try.
                        return;
                    }
                    JPrincipal.NMPesq.setText(jFileChooser1.getSelectedFile().getPath());
                    JPrincipal.NMPesquisa.setText(jFileChooser1.getSelectedFile().getPath());
                    try {
                        // Import failures are only logged; the window still closes at the end of
                        // this method.
                        Importar();
                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (UnsupportedEncodingException ex) {
                        Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SQLException ex) {
                        Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            } //NÃO EXISTE
            else {
                // The database does not exist yet, so the same copy-and-import steps run without
                // asking.
                File arquivoDestinoCopiar = new File(Narq);
                try {
                    copy(JPrincipal.Norg, arquivoDestinoCopiar);
                    copy(Resh, Research);
                } catch (IOException ex) {
                    Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(null, "Erro na Internet!");
                    return;
                }
                JPrincipal.NMPesq.setText(jFileChooser1.getSelectedFile().getPath());
                JPrincipal.NMPesquisa.setText(jFileChooser1.getSelectedFile().getPath());
                try {
                    Importar();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedEncodingException ex) {
                    Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SQLException ex) {
                    Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // Runs after the import or after the user declines to overwrite; closes the shared
            // statements and the frame.
            Close();
        }
    }                                             

    private void jFileChooser1FocusGained(java.awt.event.FocusEvent evt) {                                          
       }                                         
    
    /**
     * Shows the embedded chooser with only the .sphx filter offered, then opens its modal open
     * dialog.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        lblLinha.setLineWrap(false);
        jFileChooser1.show();
       jFileChooser1.setVisible(true);
       jFileChooser1.setAcceptAllFileFilterUsed(false);
               FileFilter docFilter = new FileTypeFilter(".sphx", "Questionário Sphinx IQ2");
               jFileChooser1.addChoosableFileFilter(docFilter);
               // The dialog returns only after the user approves or cancels. The import itself
               // runs inside this call, from the chooser's action listener.
               jFileChooser1.showOpenDialog(SphinxIQ2.this);
      
    }                                                                          

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
       Close();
    }                                        
   
  /**
   * Closes the four JDBC objects only when Importar got as far as opening them: ArqAbr is set, stm
   * exists, and FIM is false, because FIM marks an import that stopped before connecting.
   */
  public void Close()
  {
      if(ArqAbr && stm != null)
          try {
              if(!FIM){
              stm.close();
              stm2.close();
              conn.close();
              conn2.close();}
          } catch (SQLException ex) {
              Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
          }
    // Posts a WINDOW_CLOSING event so any registered window listeners are notified;
    // DO_NOTHING_ON_CLOSE means the frame does not react on its own, and dispose then releases it.
    WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
    dispose();
  }  
  
    /**
     * Uses the Nimbus look and feel when it is installed and otherwise keeps the default. The
     * frame is built on the event dispatch thread.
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
            java.util.logging.Logger.getLogger(SphinxIQ2.class
                    .getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(SphinxIQ2.class
                    .getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(SphinxIQ2.class
                    .getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(SphinxIQ2.class
                    .getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
      
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
         new SphinxIQ2().setVisible(true);
            }
        });
    }

    /**
     * Set by Importar once the database work begins; Close checks it before closing the
     * statements.
     */
    boolean ArqAbr = false;
    /**
     * True when the current question's alert holds (TERMO); the </variable> step then stores the
     * fixed declaration text without re-wrapping it.
     */
    boolean Termo  = false; 
    /**
     * Static, so the connection and statements opened in Importar are shared by Questoes, Desvios
     * and Ler_Web. Both stm and stm2 are created from conn, while conn2 is opened on the same file
     * and later closed by Close.
     */
    static Connection conn;
    static Statement stm;
    static Connection conn2;
    static Statement stm2;
    /**
     * Result sets of the lookups into PERGT, Restricoes and Saltos; Ler_Web closes rsPq at the
     * end.
     */
    static ResultSet rsPq;
    static ResultSet rsRs;
    /**
     * Question number of the last question a Restricoes row was written for; when the current
     * PERCOD equals it, the next ET or OU link chains to the earlier rows.
     */
    static int PgA = 0;
    static int x = 0;
    /**
     * Running sequence number for Saltos rows; it is only incremented, in Desvios, and this class
     * never resets it.
     */
    static int SEQ = 0;
    static String OPER = new String();
    static String OPRD = new String();
    static int PERG = 0;
    static int DESV = 0;
    static int IGAL = 0;
    static int DPRG = 0;
    static int APPG = 0;
    static double NUMINF = 0;
    static double NUMMAX = 0;
    static int Len = 0;
    static String CATEGORIAS = new String();
    static int PERCOD = 0;
    static int EXIBIR = 0;
    static String SQLx = new String();
    static boolean Rst = false;   
    boolean FIM = false;   
    /**
     * Copied into the decimal flag for PERTIPO 7 questions; this class never assigns it.
     */
    static int Phone = 0; 

    static boolean RE    = false;
    /**
     * Set by otherprecise="1" on the current question; after the modalities it makes Questoes
     * write a restriction for the next question.
     */
    static boolean OutraR = false;
    /**
     * The 1-based modality number written to Restricoes or Saltos. It is also briefly reused to
     * hold the modality count when an "other" option exists.
     */
    static int    OutraA = 0;
    /**
     * Text of the last <op> element: either one number or a ";"-separated list whose entries are
     * compared with "1" to pick modalities.
     */
    String Mult = "";
    /**
     * The id attribute of the current variable, stored in PERGT next to its name.
     */
    String IDp = ""; 
  
    /**
     * Copies the resource at the origem URL into destino one byte at a time, truncating any
     * existing file. IOExceptions reach the caller, which shows the error dialog.
     */
    private void copy(String origem, File destino) throws IOException {
        URL url = new URL(origem);
        java.net.URLConnection conn = url.openConnection();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(destino, false);
        int i = 0;
        while ((i = in.read()) != -1) {
            out.write(i);
        }
        in.close();
        out.close();
    }

    /**
     * Echoes the chosen file into lblLinha line by line, with tabs and surrounding whitespace
     * removed, and hides the file button.
     */
    private void LeSphinx() {
        jButton2.setVisible(false);
        String nome = JPrincipal.NMFileW;
        BufferedReader lerArq;
        try {
            lerArq = new BufferedReader(new InputStreamReader(new FileInputStream(nome), StandardCharsets.UTF_8));
            String linha = lerArq.readLine();
            while (linha != null) {
                String Ln = new String();
                //caracter 9 LIMPAR NO INICIO DA LINHA
                Ln = linha;
                Ln = Ln.replace("\t","");
                Ln = Ln.trim();
                lblLinha.setText(lblLinha.getText() + Ln.trim() + "\n");
                linha = lerArq.readLine();
            }
            lerArq.close();
        } catch (IOException e) {
            lblLinha.setText("Erro na abertura do arquivo: %s.\n");
        }
    }

    
    /**
     * Reads the header (title, comments, period) into NomePesq, then has Questoes and Desvios
     * process the items. It writes the Parametros row, refreshes the interviewer list and closes
     * the window. It stops early with a message when a header part is missing before </sphinx>.
     */
    public void Importar() throws FileNotFoundException, UnsupportedEncodingException, IOException, SQLException, ClassNotFoundException {
         
        lblLinha.setAutoscrolls(true);
        ArqAbr = true;
        // Loads the SQLite JDBC driver class so DriverManager can resolve the jdbc:sqlite URLs
        // below.
        Class.forName("org.sqlite.JDBC");
        // Outras.txt in the working directory is recreated empty. JPrincipal.Outros points to it
        // until Questoes replaces it with the Restr.txt writer.
        File arq = new File("Outras.txt");
        if (arq.exists()) {
            arq.delete();
        }
        FileWriter Outras = new FileWriter(new File("Outras.txt"));
        JPrincipal.Outros  = Outras;      
        String nome = JPrincipal.NMFileW;
        BufferedReader lerArq;
        lerArq = new BufferedReader(new InputStreamReader(new FileInputStream(nome), StandardCharsets.UTF_8));
         // The reader is published in JPrincipal.lerQue so Questoes continues from the exact line
         // where the header scan stops.
         JPrincipal.lerQue           = lerArq;
        String Descr = new String();
        String Periodo = new String();
        String Titulo = new String();
        JPrincipal.Rest = 0;
        JPrincipal.i         = 0;
        JPrincipal.i = 0;
        // Clears the first 50 entries of JPrincipal.DsV before each import.
        while (JPrincipal.i < 50) {
            JPrincipal.DsV[JPrincipal.i] = 0;
             JPrincipal.i++;
             }
        JPrincipal.linha  = JPrincipal.lerQue.readLine();
        JPrincipal.linha  = JPrincipal.linha .trim();
        JPrincipal.SQLcs = JPrincipal.linha ;
        FIM= false;
        // Skips lines until one contains <title>; reaching </sphinx> first sets FIM, and the
        // method then closes both files and returns without opening the database.
        while (!JPrincipal.SQLcs.contains("<title>")) {
            JPrincipal.linha  = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha ;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            if (JPrincipal.SQLcs.equals("</sphinx>")) {
                JOptionPane.showMessageDialog(null, "O arquivo não tem Cabeçalhos - Titulo / Descrição - Comentários / Organização / Período - Corrija!");
                FIM = true;
                break;
            }
        }
        if (FIM) {
            Outras.close();
            lerArq.close();
            return;
        }
        JPrincipal.linha = JPrincipal.lerQue.readLine();
        JPrincipal.SQLcs = JPrincipal.linha;
        JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
        JPrincipal.i = JPrincipal.SQLcs.length();
        int i = JPrincipal.SQLcs.length();
        // The title is on the line after <title>; substring(4, len-5) strips a 4-char opening and
        // a 5-char closing tag, so "<po>Survey</po>" yields "Survey". Such a line must be at least
        // 9 characters long.
        JPrincipal.SQLcs = JPrincipal.SQLcs.substring(4, i - 5);
        Titulo = JPrincipal.SQLcs;
        // Advances to the comments, the period, or the end of the header, whichever comes first.
        while (!JPrincipal.SQLcs.contains("<comments>") && !JPrincipal.SQLcs.contains("<comments />") && !JPrincipal.SQLcs.contains("<period>") && !JPrincipal.SQLcs.contains("</header>")) {
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            if (JPrincipal.SQLcs.equals("</sphinx>")) {
                JOptionPane.showMessageDialog(null, "O arquivo não tem Descrição - Comentários / Organização / Período - Corrija!");
                FIM = true;
                break;
            }
        }
        if (FIM) {  
            Outras.close();
            lerArq.close();
            return;
        }

        // The line after <comments> is taken as the description unless it is itself a period tag.
        if (JPrincipal.SQLcs.contains("<comments>")) {
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.i = JPrincipal.SQLcs.length();
            i = JPrincipal.SQLcs.length();
            JPrincipal.SQLcs = JPrincipal.SQLcs.substring(4, i - 5);
            if (!JPrincipal.linha.trim().equals("<period>") && !JPrincipal.linha.trim().equals("</period>") && !JPrincipal.linha.trim().equals("<period />")) {
                Descr = JPrincipal.SQLcs;
            }
        }
        // Advances to any line mentioning "period"; if </header> comes first, no period is read
        // and Periodo stays empty.
        while (!JPrincipal.SQLcs.contains("period") && !JPrincipal.SQLcs.contains("</header>")) {
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            if (JPrincipal.SQLcs.equals("</sphinx>")) {
                JOptionPane.showMessageDialog(null, "O arquivo não tem Organização / Período - Corrija!");
                FIM = true;
                break;
            }
        }
        if (FIM) {
            Outras.close();
            lerArq.close();
            return;
        }
        if (JPrincipal.SQLcs.contains("period")) {
            JPrincipal.linha = JPrincipal.lerQue.readLine();
            JPrincipal.SQLcs = JPrincipal.linha;
            JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
            JPrincipal.i = JPrincipal.SQLcs.length();
            i = JPrincipal.SQLcs.length();
            JPrincipal.SQLcs = JPrincipal.SQLcs.substring(4, i - 5);
            Periodo = JPrincipal.SQLcs;
        }
        // Survey number 1 is used for the whole import; every INSERT below writes the literal 1 in
        // its first column.
        JPrincipal.PESCOD = 1;
        JPrincipal.ctrP = 1;
        conn = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.NMFileDB);
        stm = conn.createStatement();
        conn2 = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.NMFileDB);
        stm2 = conn.createStatement(); try { 
            String Comando = new String();
            // Double and single quotes become "|" because these values are spliced into
            // single-quoted SQL literals, where a quote would end the literal early.
            Titulo = Titulo.replace("\"", "|");
            Descr = Descr.replace("\"", "|");
            Periodo = Periodo.replace("\"", "|");
            Titulo = Titulo.replace("\'","|");            
            Descr = Descr.replace("\'","|");            
            Periodo = Periodo.replace("\'","|");            
            // NomePesq row: 1, title, description, a single space, period, 0. A failure is printed
            // and the import continues.
            Comando = "INSERT INTO NomePesq VALUES(1, "
                    + "\'" + Titulo + "\', " + "\'" + Descr + "\',"
                    + "\'" + " " + "\','" + Periodo + "\',0)";
             stm.executeUpdate(Comando); } catch (SQLException e) {  e.printStackTrace(); }
        JPrincipal.qtdP = 0;
        JPrincipal.Linha2 = JPrincipal.SQLcs;
        // Scans forward to <items> and hands the reader to Questoes, which consumes everything up
        // to </items>; the loop also stops if </items> is seen first.
        while (!JPrincipal.SQLcs.equals("</items>")) {
            if (JPrincipal.SQLcs.equals("<items>")) {
               Questoes();
               break;   
               
            }
            JPrincipal.linha = JPrincipal.lerQue.readLine();    
            // The added space only survives in Linha2, because SQLcs is trimmed again.
            JPrincipal.SQLcs = JPrincipal.linha + " ";
            JPrincipal.Linha2 = JPrincipal.SQLcs;
             JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
        }       
        
        JPrincipal.SQLcs = JPrincipal.SQLcs.trim();
        Outras.close();
        SQLx = "";
         
        // The last column, 2, matches the Versao value stored on the next line.
        stm.executeUpdate("INSERT INTO Parametros VALUES ('GRUPOM',' ','',0,0,0,0,0,0,0,'',0,0,'','',0,"+2 + ")");        
        JPrincipal.Versao = 2;      
        // Ler_Web must run before Close, because it uses stm and conn, which Close shuts.
        Ler_Web();        
        Close();
        JOptionPane.showMessageDialog(null, "IMPORTAÇÃO COMPLETADA!\n\nSe pesquisa com Cota Padrão (sexo/idade) criar em Arquivos - Criar Cotas Padrão. \n\nEm ALTERAR faça as alterações necessárias para características especiais das perguntas.\n\nEm Arquivos - Criar Questionário crie os LIMITES ESPECIAIS (advertências) para perguntas.\n\nEm GERAR QUESTIONÁRIO ANDROID informe a URL(www) onde as respostas serão gravadas e \ngere o arquivo para o Android.");        
   }

    /**
     * Asks a server script under JPrincipal.UrlD for the interviewer list and rebuilds the
     * Entrevistadores table from the reply. Network errors are logged and leave the table
     * untouched.
     */
    private void Ler_Web() throws SQLException{  
   String PsqLidos;
          try {             
          String urlParameters = "";  
            // The request body is SQL text sent to the script; the URL path includes
            // JPrincipal.NSerial.
            urlParameters = "SELECT PEQCOD, PEQNOME FROM Pesquisadores ORDER BY PEQNOME";
            URL url = new URL(JPrincipal.UrlD+"/psq_users/"+JPrincipal.NSerial+"/SQLiteSubEntrevistadores.php");
            URLConnection connH = null;
            connH = url.openConnection();
            // setDoOutput lets the connection send a body; for an http URL this makes the request
            // a POST.
            connH.setDoOutput(true);
            OutputStreamWriter writer = null;
            writer = new OutputStreamWriter(connH.getOutputStream());
            writer.write(urlParameters);
            writer.flush();
            String line = "";
            PsqLidos = new String();
            BufferedReader reader = null;
            new ArrayList<>();
            int i = 0;
            reader = new BufferedReader(new InputStreamReader(connH.getInputStream()));
            
            // Keeps the last line read and stops at the first line containing "[", which is where
            // the data array starts.
            while ((line = reader.readLine()) != null) 
            {PsqLidos = line;
              if(line.contains("["))break;
            }
            if(PsqLidos != null ){
            if(PsqLidos.contains("[[")){
            
            // Flattens a reply such as [["3","X"],["7","Y"]]: "],[" becomes ";", then the quotes
            // and brackets are removed, leaving "3,X;7,Y".
            PsqLidos = PsqLidos.replace("],[",";");
            PsqLidos = PsqLidos.replace("\"","");
            PsqLidos = PsqLidos.replace("[","");
            PsqLidos = PsqLidos.replace("]", "");
            
            String[] PSQ_Tab = PsqLidos.split(";");
            int p = PSQ_Tab.length;
            String[][] PSQ_N = new String[p][2];            
            for (i = 0; i < p; i++){
             // Splitting with a limit of 2 keeps any comma inside a name; a record with no comma
             // gives a one-element array.
             String[] PSQ_R = PSQ_Tab[i].split(",", 2);
               PSQ_N[i][0] = PSQ_R[0];
               PSQ_N[i][1] = PSQ_R[1];
            }                           
            // The old list is deleted only when at least one record was parsed, and each record is
            // then inserted with a prepared statement.
            if(p > 0){
               stm.execute("Delete From Entrevistadores;"); 
              for (i = 0; i < p; i++){
                  String Ci = PSQ_N[i][0];
                  if(i == 0){
                  // The first code may start with a byte order mark, which Integer.parseInt would
                  // reject with a NumberFormatException.
                  Ci = Ci.replace("\ufeff", "");     
                    }  
                 int Cd = Integer.parseInt(Ci);
                 String SQLcs = "INSERT INTO Entrevistadores VALUES(?, ?);";
                 PreparedStatement ps = conn.prepareStatement(SQLcs);
                 ps.setInt(1, Cd);
                 ps.setString(2, PSQ_N[i][1]);
                 ps.execute();
                 ps.close();
                }}         
           writer.close();
           reader.close();
           // rsPq is the static result set last used by Questoes or Desvios.
           rsPq.close();

          }}}catch (MalformedURLException ex) {
           Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
       } catch (IOException ex) {
           Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
       }
  }
    
    
    /**
     * Walks the items section line by line. For each variable it collects the type, label,
     * instruction message, alert flags, numeric limits, restrictions and modalities, then writes
     * Perguntas, PerguntasC and Restricoes rows when </variable> closes it. The temporary PERGT
     * table maps variable names to question numbers so restrictions, and later Desvios, can refer
     * to earlier questions.
     */
    private void Questoes() throws IOException, SQLException {
        int i = 0;
        int y   = 0;
        int CSOC     = 0;
        int RDZ      = 0;
        int FOTOG    = 0;     
        int FONE     = 0;
        int DDD      = 0;
        String Conct = "";
        int VARR = 0;
        JPrincipal.SEXO     = 0;    
        JPrincipal.IDADE    = 0; 
        JPrincipal.MensG    = "";
        JPrincipal.CATEGORIAS = "";
         JPrincipal.PERCODR      = 0;
         JPrincipal.PERCOD   = 0;
         int PerTP = 0;
         String Comando = new String();
         OutraR = false;
         JPrincipal.Rest   = 0;
         // Restr.txt in the questionnaire folder collects one trace line per restrictions block;
         // it is deleted at the end of this method.
         File arq = new File(JPrincipal.PathQue+"Restr.txt");
         if (arq.exists()) {arq.delete();}
       FileWriter Outras = new FileWriter(new File(JPrincipal.PathQue+"Restr.txt"));
       JPrincipal.Outros = Outras;  
         
       try{
        // If PERGT already exists, the CREATE fails, the error is printed, and the existing table
        // is reused.
        Comando = "CREATE TABLE PERGT (PERVAR TEXT, PERG INTEGER, PERTIPO INTEGER, ID TEXT)"; 
        stm.execute(Comando); } catch (SQLException e) {  e.printStackTrace();  } 
        
        while (!JPrincipal.linha.contains("</items>")) {
            JPrincipal.SQLcs = JPrincipal.linha;
            // On a </variable> line all collection steps are skipped, and only the final write
            // block below acts.
            if (!JPrincipal.SQLcs.contains("</variable>")) {
            if (JPrincipal.SQLcs.contains("<variable type=")) {
                String Ln = JPrincipal.linha.trim();            
                //caracter 9 LIMPAR NO INICIO DA LINHA
                Ln = Ln.replace("\t","");
                y = JPrincipal.SQLcs.indexOf(" id=");
                i = JPrincipal.SQLcs.indexOf("\" name=");
                // y+5 skips the 5 characters of ` id="`, so `<variable type="FU" id="a1"
                // name="Q1">` gives IDp "a1".
                IDp = JPrincipal.SQLcs.substring(y+5, i);
               
                JPrincipal.MensG     = "";
                JPrincipal.qtdP++;
                JPrincipal.OPER      = "";
                JPrincipal.PESCOD    = 1;
                // PERCOD grows by one per variable element, numbering the questions from 1 in file
                // order.
                JPrincipal.PERCOD++;
                JPrincipal.CATEGORIAS= "";
                JPrincipal.Obrig     = false;
                JPrincipal.ORDENAR   = false;
                JPrincipal.GRAU      = 0;
                CSOC            = 0;
                FONE            = 0;
                DDD             = 0;
                JPrincipal.SEXO     = 0;
                JPrincipal.DECIMAL  = false;
                FOTOG           = 0;
                JPrincipal.IDADE    = 0; 
                JPrincipal.GRAU  = 0;
                JPrincipal.GRCH = 0;
                JPrincipal.CHF = 0;                
                y = JPrincipal.SQLcs.length();
                // Scans back to the last '=' in the line (the name attribute). i+2 skips `="` and
                // y-2 drops `">`, so `name="Q1">` gives PERVAR "Q1"; MensG only holds a scratch
                // character here.
                for (i = y - 1; i > 1; i--) {
                    JPrincipal.MensG = JPrincipal.SQLcs.substring(i, i + 1);
                    if (JPrincipal.SQLcs.substring(i, i + 1).equals("=")) {
                        JPrincipal.MensG = "";
                        break;
                    }
                }
                i += 2;
                y -= 2; 
                JPrincipal.PERVAR = JPrincipal.SQLcs.substring(i, y);    
                // The type token is mapped to PERTIPO codes 1 to 8; the checks run in order, so if
                // a line held several tokens the last match would win.
                if (JPrincipal.SQLcs.contains("\"FU\"")) {
                    JPrincipal.PERTIPO = 1;
                }
                if (JPrincipal.SQLcs.contains("\"FM\"")) {
                    JPrincipal.PERTIPO = 2;
                }
                if (JPrincipal.SQLcs.contains("\"FO\"")) {
                  JPrincipal.PERTIPO = 3;
                  JPrincipal.ORDENAR = true;
                }
                if (JPrincipal.SQLcs.contains("\"ON\"")) {
                    JPrincipal.PERTIPO = 4;
                }
                if (JPrincipal.SQLcs.contains("\"FE\"")) {
                    JPrincipal.PERTIPO = 5;
                }
                if (JPrincipal.SQLcs.contains("\"OT\"")) {
                    JPrincipal.PERTIPO = 6;
                }
                if (JPrincipal.SQLcs.contains("\"OC\"")) {
                    JPrincipal.PERTIPO = 7;
                } 
                if (JPrincipal.SQLcs.contains("\"OD\"")) {
                    JPrincipal.PERTIPO = 8;
                } 
                char LN = 10;
                JPrincipal.PERTEXTO = "";
                // Reads up to </label>. A <po> or <en> line starts the label text, and any
                // following lines up to the one holding </po> are joined with a line feed.
                while (!JPrincipal.SQLcs.contains("</label>")) {
                    if (JPrincipal.SQLcs.contains("<po>")||JPrincipal.SQLcs.contains("<en>")) {
                        JPrincipal.SQLcs = JPrincipal.SQLcs.replace("<po>","");
                        JPrincipal.SQLcs = JPrincipal.SQLcs.replace("</po>", "");
                        JPrincipal.SQLcs = JPrincipal.SQLcs.replace("<en>","");
                        JPrincipal.SQLcs = JPrincipal.SQLcs.replace("</en>", "");
                        y = JPrincipal.SQLcs.length(); y -= 1;
                        JPrincipal.PERTEXTO = JPrincipal.PERTEXTO + JPrincipal.SQLcs;
                        // When the first label line already contains </po>, this loop does not
                        // run, so single-line labels read no extra line.
                        while (!JPrincipal.linha.contains("</po>")) {
                             JPrincipal.linha  = JPrincipal.lerQue.readLine();
                             JPrincipal.SQLcs = JPrincipal.linha.trim();
                             JPrincipal.SQLcs = JPrincipal.SQLcs.replace("</po>", ""); 
                             JPrincipal.SQLcs = JPrincipal.SQLcs.replace("<en>", "");
                             JPrincipal.SQLcs = JPrincipal.SQLcs.replace("</en>", "");
                              JPrincipal.PERTEXTO = JPrincipal.PERTEXTO + LN + JPrincipal.SQLcs;
                        }
                         Ln = JPrincipal.PERCOD + " - "+ JPrincipal.PERTIPO + " - "+JPrincipal.PERVAR+ " -> " + JPrincipal.PERTEXTO;
                         // Prepends a progress line and paints it immediately with
                         // update(getGraphics()), since the import runs on the event thread and
                         // normal repaints would wait until it ends.
                         lblLinha.setText(Ln +"\n"+lblLinha.getText());
                         lblLinha.update(lblLinha.getGraphics());
                        i = 0;
                    } 
                    
                    JPrincipal.linha  = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha.trim();
                }
            }
            
            String LS = System.getProperty("line.separator");
            if (JPrincipal.SQLcs.contains("<instruction")) {
                while (!JPrincipal.SQLcs.contains("</instruction>")) {
                    
                    // This phrase anywhere in the instruction marks the question as mandatory,
                    // whether or not a message is kept.
                    if (JPrincipal.SQLcs.contains("A resposta é obrigatória")) {
                       JPrincipal.Obrig = true; 
                    }
                    
                          // Builds MensG from the <po> text: a whole <po>…</po> line, the first or
                          // last line of a multi-line <po>, or a reset for any other line except
                          // the opening <instruction>.
                          if (JPrincipal.SQLcs.contains("<po>") && JPrincipal.SQLcs.contains("</po>")) {
                        JPrincipal.MensG = JPrincipal.MensG + JPrincipal.SQLcs.substring(4, JPrincipal.SQLcs.length() - 5);
                    } else if (JPrincipal.SQLcs.contains("<po>")) {
                        JPrincipal.MensG = JPrincipal.MensG + JPrincipal.SQLcs.substring(4, JPrincipal.SQLcs.length()) + "\n";
                    } else if (JPrincipal.SQLcs.contains("</po>")) {
                        JPrincipal.MensG = JPrincipal.MensG + JPrincipal.SQLcs.substring(0, JPrincipal.SQLcs.length() - 5);
                    } else if (!JPrincipal.SQLcs.contains("<instruction>")) {
                        JPrincipal.MensG = "";
                    }
                    
                    
                    // Only text containing [MSG] is kept, so ordinary instructions leave MensG
                    // empty. A later line that no longer holds [MSG] also clears an extracted
                    // message, so the marked line must be the last one read before </instruction>.
                    if (JPrincipal.MensG.contains("[MSG]")) {
                    } else {
                        JPrincipal.MensG = "";
                    }
                    
                    // Without the closing [§] a warning is shown and the instruction loop ends
                    // early on the current line, which the following checks then see.
                    if (JPrincipal.MensG.contains("[MSG]") && JPrincipal.MensG.contains("[§]")== false) {
                          JOptionPane.showMessageDialog(null, "Na mensagem da pergunta " + JPrincipal.PERCOD + " falta fechar o texto com [§]. Verifique!!!");  
                          break;
                    } else if(JPrincipal.MensG.contains("[MSG]")){
                     // TEXTO ENTRE [MSG] E [§]
                     int Pos = 0;    
                     // For "[MSG]Leia[§]", "§" is at index 10, Pos becomes 9, and substring(5, 9)
                     // yields "Leia"; the 5 skips "[MSG]" and the -1 drops the "[" before "§".
                     Pos = JPrincipal.MensG.indexOf("§");
                     Pos--;
                        JPrincipal.MensG = JPrincipal.MensG.substring(5, Pos);
                     Pos = 0;
                    }
                
                        
                    // Line breaks and literal "\n" sequences become spaces, and quotes become "|"
                    // so the text can sit in a single-quoted SQL literal.
                    JPrincipal.MensG = JPrincipal.MensG.replace(LS, " ");      
                    JPrincipal.MensG = JPrincipal.MensG.replace("&quot;", "'");      
                    JPrincipal.MensG = JPrincipal.MensG.replace("\"", "|");
                    JPrincipal.MensG = JPrincipal.MensG.replace("\'", "|");
                    JPrincipal.MensG = JPrincipal.MensG.replace("\\n", " ");
                    JPrincipal.linha  = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha.trim();
                }
            }
            // Every line of the alert is checked for the parenthesised tokens listed in the help
            // text. CSOC is overwritten by each match in this order, so a line with both (FONE)
            // and (DDD) ends with CSOC 84.
            if (JPrincipal.SQLcs.contains("<alert>")) {
                while (!JPrincipal.SQLcs.contains("</alert>")) {
                    JPrincipal.Linha2 = JPrincipal.linha;
                     if (JPrincipal.Linha2.contains("(COL=2)")) {
                    JPrincipal.DECIMAL  = true;   
                     }
                     if (JPrincipal.Linha2.contains("(INT)")) {
                    JPrincipal.ORDENAR   = true;  
                     }
                     if (JPrincipal.Linha2.contains("(JPG)")) {
                    CSOC            =36;   
                    FOTOG           = 0;  
                     }
                     if (JPrincipal.Linha2.contains("(CPF)")) {
                    CSOC            =63;   
                    FOTOG           = 0;  
                     }
                     if (JPrincipal.Linha2.contains("(JPGG)")) {
                         CSOC      = 36;
                    FOTOG          = 2;  
                     }
                     if (JPrincipal.Linha2.contains("(MP3)")) {
                         CSOC      = 33;
                     }
                      if (JPrincipal.Linha2.contains("(MP4)")) {
                         CSOC      = 34;
                     }
                     if (JPrincipal.Linha2.contains("(VID)")) {
                         CSOC      = 35;
                     }
                     if (JPrincipal.Linha2.contains("(GLR)")) {
                         CSOC      = 37;
                     }
                     if (JPrincipal.Linha2.contains("(LISTA)")) {
                         CSOC      = 44;
                     }
                     if (JPrincipal.Linha2.contains("(NOME)")) {
                         CSOC      = 60;
                     }
                     if (JPrincipal.Linha2.contains("(ENDER)")) {
                         CSOC      = 61;
                     }
                     if (JPrincipal.Linha2.contains("(BAIRRO)")) {
                         CSOC      = 62;
                     }
                     if (JPrincipal.Linha2.contains("(EMAIL)")) {
                         CSOC      = 78;
                     }
                     if (JPrincipal.Linha2.contains("(FILTRO)")) {
                         CSOC      = 79;
                     }
                     if (JPrincipal.Linha2.contains("(FOTO)")) {
                         CSOC      = 96;
                     }
                     if (JPrincipal.Linha2.contains("(MIC)")) {
                         CSOC      = 98;  
                         JPrincipal.Obrig = true;
                     }
                     if (JPrincipal.Linha2.contains("(CSOC)")) {
                       CSOC       = 99;  
                     }
                     // Lkt is reset on every alert line; no check in this method sets it.
                     JPrincipal.Lkt = false;  
                     if (JPrincipal.Linha2.contains("(LKT)")) {
                         CSOC       = 90;
                     }
                     
                     if (JPrincipal.Linha2.contains("(SEXO)")) {
                       JPrincipal.SEXO     = 1;  
                     }
                     if (JPrincipal.Linha2.contains("(IDADE)")) {
                       JPrincipal.IDADE    = 1;  
                     }
                  
                  
                     if (JPrincipal.Linha2.contains("(FIM)")) {
                       CSOC   = 77;   
                     }              
                     if (JPrincipal.Linha2.contains("(RAND0)")) {
                       CSOC       = 80;   
                     }
                     if (JPrincipal.Linha2.contains("(RAND1)")) {
                       CSOC       = 81;   
                     }
                     if (JPrincipal.Linha2.contains("(RAND2)")) {
                       CSOC       = 82;   
                     }                   
                   if (JPrincipal.Linha2.contains("(FONE)")) {
                       FONE       = 1;
                       CSOC       = 83;
                     }  
                     if (JPrincipal.Linha2.contains("(DDD)")) {
                       DDD        = 1; 
                       FONE       = 1;
                       CSOC       = 84;
                     } 
                  // Termo is reset on every line, so it stays true only when the last line
                  // processed before </alert> contains (TERMO).
                  Termo = false;  
                 if (JPrincipal.Linha2.contains("(TERMO)")) {
                      Termo = true; 
                      JPrincipal.MensG = "PESQUISADOR LEIA E CONFIRME\n\n";
                      JPrincipal.MensG = JPrincipal.MensG + "DECLARO QUE:\n\n";
                      JPrincipal.MensG = JPrincipal.MensG + "1. Esta entrevista foi realizada de acordo com as instruções\n de supervisão de campo;\n\n";
                      JPrincipal.MensG = JPrincipal.MensG + "2. as informações neste questionário foram corretamente anotadas\n e correspondem fielmente às declarações do entrevistado;\n\n";
                      JPrincipal.MensG = JPrincipal.MensG + "3. tenho conhecimento de que o material por mim coletado \nestá sendo ou será checado para \ncontrole de qualidade;\n\n";
                      JPrincipal.MensG = JPrincipal.MensG + "4. tenho conhecimento de que devo manter sigilo \nsobre as informações coletadas;\n\n";
                      JPrincipal.MensG = JPrincipal.MensG + "5. não posso reproduzir esse questionário \nnem informações nele contidas para \nmeu uso próprio ou de terceiros.";
                    }
                  
                     if (JPrincipal.Linha2.contains("(TV)")) {
                       CSOC            =1;  
                     }  
                     if (JPrincipal.Linha2.contains("(RD)")) {
                       CSOC            =2;  
                     } 
                     if (JPrincipal.Linha2.contains("(BH)")) {
                       CSOC            =3;  
                     } 
                     if (JPrincipal.Linha2.contains("(AUTO)")) {
                       CSOC            =4;  
                     } 
                     if (JPrincipal.Linha2.contains("(EMPG)")) {
                       CSOC            =5;  
                     } 
                     if (JPrincipal.Linha2.contains("(ASPO)")) {
                       CSOC            =6;  
                     } 
                     if (JPrincipal.Linha2.contains("(LAVAR)")) {
                       CSOC            = 7;  
                     } 
                     if (JPrincipal.Linha2.contains("(DVD)")) {
                       CSOC            = 8;  
                     } 
                     if (JPrincipal.Linha2.contains("(GEL1)")) {
                       CSOC            = 9;  
                     } 
                     if (JPrincipal.Linha2.contains("(GEL2)")) {
                       CSOC            = 10;  
                     } 
                     if (JPrincipal.Linha2.contains("(PC)")) {
                       CSOC            = 11;  
                     } 
                     if (JPrincipal.Linha2.contains("(SMT)")) {
                       CSOC            = 12;  
                     } 
                     if (JPrincipal.Linha2.contains("(MOTO)")) {
                       CSOC            = 13;  
                     } 
                     if (JPrincipal.Linha2.contains("(SECA)")) {
                       CSOC            = 14;  
                     } 
                     if (JPrincipal.Linha2.contains("(AGUA)")) {
                       CSOC            = 15;  
                     } 
                     if (JPrincipal.Linha2.contains("(PAVI)")) {
                       CSOC            = 16;  
                     }  

                     if (JPrincipal.Linha2.contains("(ABORT)")) {
                       CSOC          = 95;  
                     }
                     if (JPrincipal.Linha2.contains("(GI)")) {
                       JPrincipal.GRAU  = 1;  
                     }
                      if (JPrincipal.Linha2.contains("(GIC)")) {
                       JPrincipal.GRCH   = 1;  
                     }
                      if (JPrincipal.Linha2.contains("(CHF)")) {
                       JPrincipal.CHF = 1;  
                     }     
                     
                     
                     JPrincipal.linha  = JPrincipal.lerQue.readLine();
                     JPrincipal.SQLcs = JPrincipal.linha.trim();
                }
            }
            // DEFINIÇÃO DE LIMITES DE RESPOSTA VEM ANTES DE <RESTRICTIONS> 
              if (JPrincipal.SQLcs.contains("<multiple maxresponse=")) {
                JPrincipal.SQLcs = JPrincipal.linha.trim();                  
                JPrincipal.VALMAX = Double.parseDouble(JPrincipal.SQLcs.substring(23, JPrincipal.SQLcs.length()-4)); 
                JPrincipal.SQLcs = JPrincipal.linha.trim();  
              }
                
              // Remembers that the question has an "other, specify" option; its restriction on the
              // next question is written after the modalities are read.
              if (JPrincipal.SQLcs.contains("otherprecise=\"1\"")){
                  OutraR = true;
                  JPrincipal.SQLcs = JPrincipal.linha.trim();                   
              }  
              
              
                            
             // A date format containing "/" makes the question type 8; one containing ":" makes it
             // 12, and since that check comes second it wins when both appear.
             if (JPrincipal.SQLcs.contains("<date format=")){
                  if (JPrincipal.SQLcs.contains("/")){
                      JPrincipal.PERTIPO = 8;   
                  }
                  
                  if (JPrincipal.SQLcs.contains(":")) {
                      JPrincipal.PERTIPO = 12; 
                  }
             }
            // Limits are reset first so a numeric question without a limits line stores 0 for
            // both.
            if (JPrincipal.linha.contains("<numeric")) {
                JPrincipal.VALMAX       = 0;
                JPrincipal.VALMIN       = 0;
                while (!JPrincipal.linha.contains("</numeric")) {
                    if (JPrincipal.SQLcs.contains("mandatory=\"1\" />")) {
                      JPrincipal.Obrig = true;
                    }
                    
                    
                    if (JPrincipal.linha.contains("<numeric type")) {
                        JPrincipal.SQLcs = JPrincipal.linha.trim();
                        // Index 15 is the first character after `<numeric type="`, so `<numeric
                        // type="4"` sets y to 4 and marks the question as decimal.
                        y = Integer.parseInt(JPrincipal.SQLcs.substring(15, 16)); //formato Sphinx
                        JPrincipal.DECIMAL = false;
                        if (y == 4) {
                          JPrincipal.DECIMAL = true;
                        }
                          // A self-closing numeric tag has no limits inside, so the loop stops on
                          // this line.
                          if(JPrincipal.linha.contains("/>"))break;
                    }
                    
                    
                    if (JPrincipal.linha.contains("limits")) {
                        Conct = "";
                        JPrincipal.linha = JPrincipal.linha.trim(); 
                        
                        if (JPrincipal.linha.contains("minimum")) {
                        // i+9 skips `minimum="`; characters are copied up to the next quote, so
                        // `minimum="1" maximum="10"` gives VALMIN 1 and VALMAX 10.
                        i = JPrincipal.linha.lastIndexOf("minimum");  
                        for(y  = i+9; y < JPrincipal.linha.length() && JPrincipal.linha.substring(y, y+1).equals("\"") == false; y++){
                          Conct = Conct + JPrincipal.linha.substring(y, y+1);
                        }
                        JPrincipal.VALMIN  = Double.parseDouble(Conct); 
                        }
                        
                          if(JPrincipal.linha.contains("maximum")){
                             Conct = "";
                             i = JPrincipal.linha.lastIndexOf("maximum");  
                             for(y  = i+9; y < JPrincipal.linha.length() && JPrincipal.linha.substring(y, y+1).equals("\"") == false; y++){
                             Conct = Conct + JPrincipal.linha.substring(y, y+1);
                             }
                            JPrincipal.VALMAX  = Double.parseDouble(Conct); 
                            Conct = "";
                          }
                        
                    } 
                    
                    JPrincipal.linha = JPrincipal.lerQue.readLine();
                   JPrincipal.SQLcs = JPrincipal.linha.trim();
                }    
            }
            
            
            
            if (JPrincipal.SQLcs.contains("<restrictions>")) {
                JPrincipal.SQLx = ""; JPrincipal.OPER = "";
                i = 0; VARR = 0;  double MAXR = 0; double MINR = 0;  
                try {
                    // If Restricoes already holds rows for this question, new rows start with OPER
                    // "E" so they chain to the existing ones.
                    Comando = "SELECT * from Restricoes WHERE PESCOD = "+ 1 + " AND PERCOD = "+JPrincipal.PERCOD+ " AND RESTR > 0" ;
                    rsRs = stm.executeQuery(Comando);
                    while (rsRs.next()) { JPrincipal.OPER = "E";  }
                } catch (SQLException e) {  e.printStackTrace();}
             
                while (!JPrincipal.SQLcs.contains("</restrictions>")) {
                    if (JPrincipal.SQLcs.contains("mandatory=\"1\" />")) {
                       JPrincipal.Obrig = true;
                    }
                    
                     // Resolves the compared variable through PERGT. Only questions whose
                     // </variable> has already been processed are there, so an unknown name leaves
                     // VARR at 0 or at the value of an earlier <v> in the same block.
                     if (JPrincipal.SQLcs.contains("<v>")) {
                        JPrincipal.SQLx = JPrincipal.SQLx + JPrincipal.SQLcs.substring(3, JPrincipal.SQLcs.length()-4) + "*";
                        String VAR = JPrincipal.SQLcs.substring(3, JPrincipal.SQLcs.length()-4);
                        VAR = VAR.trim();
                        try (PreparedStatement psV = conn.prepareStatement("SELECT * from PERGT WHERE PERVAR = ?")) {
                         psV.setString(1, VAR);
                         rsPq = psV.executeQuery();
                          while (rsPq.next()) { 
                          VARR = rsPq.getInt("PERG");
                          PerTP = rsPq.getInt("PERTIPO");
                          }         
                        } catch (SQLException e) {  e.printStackTrace(); }    
                    }
                     
                     // IGAL encodes the comparison: 1 for equal, between and among, 2 for the
                     // negated forms; numeric bounds may later change it to 3 or 4.
                     if (JPrincipal.SQLcs.contains("<o>EGAL</o>")){
                          JPrincipal.IGAL = 1;
                     }    
                     if (JPrincipal.SQLcs.contains("<o>NON EGAL</o>")){
                          JPrincipal.IGAL = 2;
                     }                        
                     if (JPrincipal.SQLcs.contains("<o>ENTRE</o>")){
                          JPrincipal.IGAL = 1;
                     }  
                     if (JPrincipal.SQLcs.contains("<o>PARMI</o>")){
                          JPrincipal.IGAL = 1;
                     } 
                     if(JPrincipal.SQLcs.contains("<o>NON PARMI</o>")){
                          JPrincipal.IGAL = 2;
                     } 
                     // SQLx is a "*"-separated trace of the block, written to Restr.txt when the
                     // block ends; i counts the operands added.
                     if(JPrincipal.SQLcs.contains("<o>")){
                          JPrincipal.SQLx = JPrincipal.SQLx + JPrincipal.SQLcs.substring(3, JPrincipal.SQLcs.length() - 4) + "*";
                     }  
                     if(JPrincipal.SQLcs.contains("lower b=")){
                         JPrincipal.SQLx = JPrincipal.SQLx + ">*" + JPrincipal.SQLcs.substring(13, JPrincipal.SQLcs.length() - 8) + "*";
                        i++;
                        MINR = Double.parseDouble(JPrincipal.SQLcs.substring(13, JPrincipal.SQLcs.length() - 8));
                     } 
                     if(JPrincipal.SQLcs.contains("upper b=")){
                         JPrincipal.SQLx = JPrincipal.SQLx + "<*" + JPrincipal.SQLcs.substring(13, JPrincipal.SQLcs.length() - 8) + "*";
                        i++;
                        MAXR = Double.parseDouble(JPrincipal.SQLcs.substring(13, JPrincipal.SQLcs.length() - 8));
                     } 
                     if(JPrincipal.SQLcs.contains("<op>")){
                                            
                         Mult   = JPrincipal.SQLcs.substring(4, JPrincipal.SQLcs.length() - 5);
                         JPrincipal.SQLx = JPrincipal.SQLx + "=*" + JPrincipal.SQLcs.substring(4, JPrincipal.SQLcs.length() - 5) + "*";
                         if(!JPrincipal.SQLcs.contains(";")){    
                         
                           String Ln = JPrincipal.SQLcs.replace("<op>","");
                           Ln        = Ln.replace("</op>", "");
                           y         = JPrincipal.SQLcs.length() - 5 ;
                          
                           if(!Ln.equals("")){
                              System.out.print(JPrincipal.PERCOD+"\n");                        
                              // A single value v gives modality v+1 and a lower bound of v; an
                              // empty <op> gives 0 for both.
                              OutraA = Integer.parseInt(Ln)+1;  
                              MINR = Double.parseDouble(Ln);
                           }else {
                             OutraA = 0;  
                             MINR = 0;
                           }  
                           i++;
                          }
                     } 
                     
                    // Reaching an ET link writes the condition gathered so far. OPER becomes "E"
                    // when this question already has restriction rows.
                    if (JPrincipal.SQLcs.contains("<exp link=") && JPrincipal.SQLcs.contains("ET")){
                        if(JPrincipal.PERCOD == PgA)JPrincipal.OPER = "E"; 
                        JPrincipal.SQLx = JPrincipal.SQLx + "E*";
                        
                           if(JPrincipal.PERTIPO == 4){ // NUMÉRICA: SÓ MÍNIMO -> 3, SÓ MÁXIMO -> 4
                               if(MINR> 0 && MAXR == 0)
                                    JPrincipal.IGAL = 3;
                               if(MAXR > 0 && MINR == 0)    
                                   JPrincipal.IGAL = 4;
                           }
                           try {                             
                              // For choice questions (types 1, 2, 3, 5) one row is written per
                              // selected modality. "0;1;0;1" gives modalities 2 and 4; a single
                              // value such as "2" gives one row with modality 3 (value plus 1).
                              if(PerTP == 1 || PerTP == 2 || PerTP == 3 || PerTP == 5){
                                 int Leng = 0;
                                 
                                 if(!Mult.contains(";")){
                                    Leng = Integer.parseInt(Mult);
                                    Leng++;
                                 }   
                                 Scanner scanner = new Scanner( Mult );
                                 scanner.useDelimiter(";");
                                 String[] Dados = Mult.split(";"); 
                                 int Lgt = Dados.length;
                                 OutraA = 0;
                                 i = 0;
                                 for(i = 0; i < Lgt; i++){
                                   if(Dados[i].equals("1") && Mult.contains(";")){
                                    OutraA = i + 1;
                                   } else 
                                       if(Leng > 0)OutraA = Leng; 
                                   if(OutraA != 0){
                                          JPrincipal.Rest++;
                                          // Restricoes columns: survey 1, question, running row
                                          // number, referenced question, modality, link operator,
                                          // comparison, minimum, maximum and an empty string.
                                          Comando= "INSERT INTO Restricoes VALUES(1, "+JPrincipal.PERCOD + ", "+ JPrincipal.Rest + ", "+VARR + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ","+MINR+","+MAXR+",'\')";
                                     stm.executeUpdate(Comando);
                                     PgA    = JPrincipal.PERCOD;
                                     OutraA = 0;  
                                     // After the first row, OPER becomes "E" so the further
                                     // modalities of the same expression are chained with AND.
                                     JPrincipal.OPER = "E";
                                     
                                   }
                                 }
                              } else{   
                                // For other question types a single row is written, using the <op>
                                // modality (or 0) together with the bounds.
                                JPrincipal.Rest++;  
                                 Comando= "INSERT INTO Restricoes VALUES(1, "+JPrincipal.PERCOD + ", "+ JPrincipal.Rest + ", "+VARR + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ","+MINR+","+MAXR+",\'\')";
                              stm.executeUpdate(Comando);    
                              PgA    = JPrincipal.PERCOD;
                              OutraA = 0;
                              } 
                          
                           } catch (SQLException e) {  e.printStackTrace(); }
                    }                 
                  // Same as the ET case but the rows are chained with "OU", including the ones
                  // after the first.
                  if (JPrincipal.SQLcs.contains("<exp link=") && JPrincipal.SQLcs.contains("OU")){
                     
                      if(JPrincipal.PERCOD == PgA)JPrincipal.OPER = "OU"; 
                      JPrincipal.SQLx = JPrincipal.SQLx + "E*";
                        if(JPrincipal.PERTIPO == 4){ // NUMÉRICA: SÓ MÍNIMO -> 3, SÓ MÁXIMO -> 4
                          if(MINR> 0 && MAXR == 0){
                            JPrincipal.IGAL = 3;
                          }
                        if(MAXR > 0 && MINR == 0){
                           JPrincipal.IGAL = 4;
                        }
                     }   
                      try {                             
                     if(PerTP == 1 || PerTP == 2 || PerTP == 3 || PerTP == 5){
                         int Leng = 0;
                         if(!Mult.contains(";")){
                           Leng = Integer.parseInt(Mult);
                           Leng++;
                          }           
                          Scanner scanner = new Scanner( Mult );
                          scanner.useDelimiter(";");
                          String[] Dados = Mult.split(";"); 
                          int Lgt = Dados.length;
                          OutraA  = 0;
                          i = 0;
                          for(i = 0; i < Lgt; i++){
                            if(Dados[i].equals("1") && Mult.contains(";")){
                                 OutraA = i + 1;
                               } else 
                                 if(Leng > 0)OutraA = Leng; 
                            if(OutraA != 0){
                            JPrincipal.Rest++;
                            Comando= "INSERT INTO Restricoes VALUES(1, "+JPrincipal.PERCOD + ", "+ JPrincipal.Rest + ", "+VARR + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ","+MINR+","+MAXR+",'\')";
                           stm.executeUpdate(Comando);
                           PgA    = JPrincipal.PERCOD;
                           OutraA = 0; 
                           JPrincipal.OPER = "OU";
                            }
                          }
                      } else{ JPrincipal.Rest++;
                      Comando= "INSERT INTO Restricoes VALUES(1, "+JPrincipal.PERCOD + ", "+ JPrincipal.Rest + ", "+VARR + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ","+MINR+","+MAXR+",\'\')";
                      stm.executeUpdate(Comando);
                      PgA    = JPrincipal.PERCOD;
                      OutraA = 0;     
                      } } catch (SQLException e) {  e.printStackTrace();  
                      }
                 }
                 
                    JPrincipal.linha  = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha.trim();
                }
               // Writes the trace line: the operand count, "*", then SQLx.
               JPrincipal.Outros.write(i + "*" + JPrincipal.SQLx + "\n");
              
              // The last expression of the block has no link after it, so its rows are written
              // here with the same rules.
              try {
                if(JPrincipal.PERTIPO == 4){ // NUMÉRICA: SÓ MÍNIMO -> 3, SÓ MÁXIMO -> 4
                          if(MINR> 0 && MAXR == 0)
                                    JPrincipal.IGAL = 3;
                               if(MAXR > 0 && MINR == 0)    
                                   JPrincipal.IGAL = 4;
                           }
                if(PerTP == 1 || PerTP == 2 || PerTP == 3 || PerTP == 5){
                int Leng = 0;
                if(!Mult.contains(";")){
                 Leng = Integer.parseInt(Mult);
                 Leng++;
                 }
                 Scanner scanner = new Scanner( Mult );
                 scanner.useDelimiter(";");
                 String[] Dados = Mult.split(";"); 
                 int Lgt = Dados.length;
                 OutraA = 0;
                 i = 0;
                 for(i = 0; i < Lgt; i++){
                   if(Dados[i].equals("1") && Mult.contains(";")){
                      OutraA = i + 1;
                   } else if(Leng > 0)OutraA = Leng; 
                    if(OutraA != 0){
                      JPrincipal.Rest++;
                      Comando= "INSERT INTO Restricoes VALUES(1, "+JPrincipal.PERCOD + ", "+ JPrincipal.Rest + ", "+VARR + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ","+MINR+","+MAXR+",'\')";
                      stm.executeUpdate(Comando);
                      OutraA = 0;
                      PgA = JPrincipal.PERCOD;
                    }
                  }} else{
                 JPrincipal.Rest++;
                 Comando= "INSERT INTO Restricoes VALUES(1, "+JPrincipal.PERCOD + ", "+ JPrincipal.Rest + ", "+VARR + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ","+MINR+","+MAXR+",\'\')";
                 stm.executeUpdate(Comando);
                 OutraA = 0;
                 PgA = JPrincipal.PERCOD;
              } } catch (SQLException e) {  e.printStackTrace();  
              }  
            }    
            
            if(JPrincipal.SQLcs.contains("mandatory=\"1\" />")){
              JPrincipal.Obrig = true;   
            }
            // Each <label> inside the modalities block is followed by the modality text, which is
            // appended to CATEGORIAS as "text ; " and stored in PerguntasC under a 1-based number.
            if (JPrincipal.SQLcs.contains("<modalities>") ) {     
                JPrincipal.NRCATEG = 0;
                while (!JPrincipal.linha.contains("</modalities>")) {  
                    if (JPrincipal.SQLcs.contains("<label>")) {
                        JPrincipal.linha = JPrincipal.lerQue.readLine();
                        JPrincipal.SQLcs = JPrincipal.linha.trim();
                        y = JPrincipal.SQLcs.length();
                        EXIBIR = 1;
                        JPrincipal.CATEGORIAS =  JPrincipal.CATEGORIAS 
                                + JPrincipal.SQLcs.substring(4, y - 5) + " ; ";
                         JPrincipal.NRCATEG++;
                       // With an "other" option, OutraA ends up equal to the modality count;
                       // without one it is reset to 0 on every line.
                       OutraA = JPrincipal.NRCATEG;
                      RDZ = 0;
                        if(CSOC == 80 || CSOC == 81 ||CSOC == 82){
                           RDZ = 1;   
                        }                       
                        try {
                            // The modality text is bound as a parameter, so its quotes are kept,
                            // while the CATEGORIAS copy has them replaced by "|". RDZ is 1 for the
                            // (RAND0), (RAND1) and (RAND2) codes.
                            try (PreparedStatement psC = conn.prepareStatement("INSERT INTO PerguntasC VALUES(1, "+JPrincipal.PERCOD +", "+JPrincipal.NRCATEG+", ?, "+ EXIBIR +", " + RDZ + " )")) {
                                psC.setString(1, JPrincipal.SQLcs.substring(4, y - 5).trim());
                                psC.executeUpdate();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!OutraR) {
                        OutraA = 0;
                    }
                    JPrincipal.linha  = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha.trim();  
                }
            }
              
                JPrincipal.linha  = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha.trim();           
            }
          
            // For a question with an "other" option, writes a restriction on the next question
            // that depends on this question's modality count+1. With 4 listed modalities, the row
            // targets modality 5.
            if (OutraR) {
               if(OutraA > 0)try {
                       OutraA++;
                       JPrincipal.Rest++;
                       JPrincipal.PERCODR = JPrincipal.PERCOD + 1;
                       JPrincipal.IGAL = 1;
                       JPrincipal.OPER = "";
                        Comando = "INSERT INTO Restricoes VALUES(1, " + JPrincipal.PERCODR +", "+ JPrincipal.Rest +", "+ JPrincipal.PERCOD +", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ", 0 , 0, '\')";
                        stm.executeUpdate(Comando);
                        OutraR = false;
                        OutraA = 0;  
                        PgA = JPrincipal.PERCOD;
                      } catch (SQLException e) { e.printStackTrace();  
                      }  
            }
            // Closing the variable writes its Perguntas row and its PERGT mapping, then clears the
            // per-question values that are not reset at the next <variable>.
            if (JPrincipal.SQLcs.contains("</variable>")) {
                try {
                    
                    x = 0;
                    int Obg = 0;
                    int Ord = 0;
                    int Dec = 0;
                    int mi = 0;
                    if (JPrincipal.Obrig) {
                        Obg = 1;
                    }
                    if (JPrincipal.ORDENAR) {
                        Ord = 1;
                    }
                    if (JPrincipal.DECIMAL) {
                        Dec = 1;
                    }
                    JPrincipal.PERTEXTO = JPrincipal.PERTEXTO.replace("\"", "|");
                    JPrincipal.PERTEXTO = JPrincipal.PERTEXTO.replace("\'", "|");
                    JPrincipal.PERVAR = JPrincipal.PERVAR.replace("\"", "|");
                    JPrincipal.PERVAR = JPrincipal.PERVAR.replace("\'", "|");                
                    if (JPrincipal.CATEGORIAS != null){
                        JPrincipal.CATEGORIAS = JPrincipal.CATEGORIAS.replace("\"", "|");
                        JPrincipal.CATEGORIAS = JPrincipal.CATEGORIAS.replace("\'","|");     
                    }  
                    String MSGNova = "";
                    if(!JPrincipal.MensG .equals("")){
                     if (JPrincipal.MensG.contains("A resposta é obrigatória")) {
                        JPrincipal.Obrig = true;
                     }
                     int car = 0;
                     JPrincipal.MensG = JPrincipal.MensG.replace("A resposta é obrigatória.","");
                     // QUEBRA DE LINHA NO PRIMEIRO ESPAÇO APÓS 20 CARACTERES
                     for(mi = 0; mi < JPrincipal.MensG .length(); mi++){
                       // car counts characters since the last break; a space seen after more than
                       // 20 of them becomes "\n". In a 30-character message with spaces at 10 and
                       // 25, only the one at 25 breaks.
                       if (JPrincipal.MensG.substring(mi,mi+1).equals(" ") && car > 20){
                         MSGNova = MSGNova + "\n";
                         car = 0; 
                       } else {MSGNova = MSGNova + JPrincipal.MensG.substring(mi,mi+1); car++;}  
                     }
                     if(Termo){
                       MSGNova = JPrincipal.MensG;
                     }
                     JPrincipal.MensG = MSGNova;
                    }
                    // Flag adjustments: phone-type questions take their decimal flag from Phone,
                    // FONE or DDD; a (JPGG) photo adds FOTOG 2 to the mandatory flag, giving 3 if
                    // mandatory; the random codes clear the order flag.
                    if(JPrincipal.PERTIPO == 7){Dec = Phone;}
                    if(CSOC == 90)JPrincipal.VALMIN = 1;
                    if(CSOC == 36){Obg += FOTOG;}
                    if(JPrincipal.PERTIPO == 7 && FONE == 1){Dec = 1;}
                    if(JPrincipal.PERTIPO == 7 && DDD == 1){Dec = 1;}
                    if(CSOC == 80 || CSOC == 81 ||CSOC == 82){
                       Ord = 0;   
                    }   
                  // The Perguntas row has 20 columns in this order: survey, question, type, text,
                  // variable, categories, count, minimum, maximum, mandatory, decimal, order, 1,
                  // age, CHF, GRCH, GRAU, CSOC, sex and message.
                  Comando = "INSERT INTO Perguntas VALUES(1, "
                          + JPrincipal.PERCOD+ ", "
                          + JPrincipal.PERTIPO + ", '"
                          + JPrincipal.PERTEXTO + "', '"
                          + JPrincipal.PERVAR + "', '"
                          + JPrincipal.CATEGORIAS + "', "
                          + JPrincipal.NRCATEG + ", "
                          + JPrincipal.VALMIN + ", "
                          + JPrincipal.VALMAX + ", "
                          + Obg + ", "
                          + Dec + ", "
                          + Ord+ ", "
                          + "1, "
                          + JPrincipal.IDADE + ", "
                          + JPrincipal.CHF+ ", " 
                          + JPrincipal.GRCH + ", "
                          + JPrincipal.GRAU + ", "
                          + CSOC + ", " 
                          + JPrincipal.SEXO+ ", '" 
                          +  JPrincipal.MensG + "'" + ")";
                  stm.executeUpdate(Comando);


                // This row makes the variable resolvable by later restrictions in this pass and by
                // Desvios.
                try (PreparedStatement psP = conn.prepareStatement("INSERT INTO PERGT VALUES(?, "
                 + JPrincipal.PERCOD + ", " + JPrincipal.PERTIPO + ", ?);")) {
                    psP.setString(1, JPrincipal.PERVAR);
                    psP.setString(2, IDp);
                    psP.executeUpdate();
                }
               
                    JPrincipal.CATEGORIAS = "";
                    JPrincipal.VALMAX = 0;
                    JPrincipal.VALMIN = 0;
                    JPrincipal.NRCATEG = 0;
                    JPrincipal.Lkt = false;
                    
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                JPrincipal.linha  = JPrincipal.lerQue.readLine();
                JPrincipal.SQLcs = JPrincipal.linha.trim();
            }
       
        }
        // Desvios needs PERGT, so it must run before the table is dropped.
        Desvios();
        Comando = "DROP TABLE PERGT";
        stm.execute(Comando);
        // JPrincipal.Outros and Outras are the same Restr.txt writer; closing it a second time has
        // no effect, and the file is then deleted.
        JPrincipal.Outros.close();
        Outras.close();  
        arq = new File(JPrincipal.PathQue+"Restr.txt");
        if (arq.exists()) {arq.delete();}
        JPrincipal.PERTEXTO = "";
    }
    
    /**
     * Reads the file a second time from the start to turn each <jumps> block into Saltos rows. A
     * second pass is needed because a jump may point to a variable later in the file, and only now
     * does PERGT hold every variable.
     */
    private void Desvios() throws SQLException{
      try{
       // Closes the reader left at </items> and opens a new one on the same file.
       JPrincipal.lerQue.close();
      int i = 0;
      int y = 0;
      String Comando = "";
      int VARR  = 0;
      int VARS  = 0; 
      String nome = JPrincipal.NMFileW;
      BufferedReader lerArq; 
      lerArq = new BufferedReader(new InputStreamReader(new FileInputStream(nome), StandardCharsets.UTF_8));         
      JPrincipal.lerQue = lerArq;      
      JPrincipal.linha  = JPrincipal.lerQue.readLine();
      JPrincipal.SQLcs = JPrincipal.linha;
      while (!JPrincipal.linha.contains("</items>")) {  
          // VARR becomes the question number of the current variable, the source of any jumps that
          // follow it.
          if (JPrincipal.SQLcs.contains("<variable type=")) {
                y = JPrincipal.SQLcs.length();
                for (i = y - 1; i > 1; i--) {
                    JPrincipal.MensG = JPrincipal.SQLcs.substring(i, i + 1);
                    if (JPrincipal.SQLcs.substring(i, i + 1).equals("=")) {
                        JPrincipal.MensG = "";
                        break;
                    }
                }
                i += 2;
                y -= 2; 
                JPrincipal.PERVAR = JPrincipal.SQLcs.substring(i, y);    
                try (PreparedStatement psV = conn.prepareStatement("SELECT * from PERGT WHERE PERVAR = ?")) {
                        psV.setString(1, JPrincipal.PERVAR);
                        rsPq = psV.executeQuery();
                        while (rsPq.next()) {
                            VARR    = rsPq.getInt("PERG");
                         }         
                        } catch (SQLException e) {  e.printStackTrace(); }
          }
          
          
          if (JPrincipal.SQLcs.contains("<jumps>") ) { 
                JPrincipal.SQLx = ""; JPrincipal.OPER = "";
                i = 0; VARS = 0;  double MAXR = 0; double MINR = 0;  
                int    VARP = 0;
                try {
                    // If Saltos already has rows for this source question, new rows start with
                    // OPER "E".
                    Comando = "SELECT * from Saltos WHERE PESCOD = '"+ 1 + "' AND PERCOD = '"+VARR + "' AND SEQ > 0" ;
                    rsPq = stm.executeQuery(Comando);
                    while (rsPq.next()) {   JPrincipal.OPER = "E";  }   } catch (SQLException e) {  e.printStackTrace();   }                  
                while (!JPrincipal.SQLcs.contains("</jumps>")) {
                 if (JPrincipal.SQLcs.contains("<jump goto=")){
                     String Ln = JPrincipal.SQLcs.trim();            
                     Ln = Ln.replace("\t","");
                     lblLinha.setText(Ln +"\n"+lblLinha.getText().trim());
                     lblLinha.update(lblLinha.getGraphics());                   
                     // 12 is the length of `<jump goto="` and len-2 drops `">`, so `<jump
                     // goto="Q9">` names target "Q9", which is resolved to question number VARS.
                     JPrincipal.SQLx = JPrincipal.SQLx + JPrincipal.SQLcs.substring(12, JPrincipal.SQLcs.length()-2) + "*";
                        String VAR = JPrincipal.SQLcs.substring(12, JPrincipal.SQLcs.length()-2);
                        VAR = VAR.trim();
                        try (PreparedStatement psV = conn.prepareStatement("SELECT * from PERGT WHERE PERVAR = ?")) {
                         psV.setString(1, VAR);
                         rsPq = psV.executeQuery();
                          while (rsPq.next()) { 
                          VARS = rsPq.getInt("PERG");
                          }         
                        } catch (SQLException e) {  e.printStackTrace(); }    
                 }               
                    // VARP is the question the jump condition tests. JPrincipal.PERTIPO is
                    // overwritten with that question's type, which picks the branch below.
                    if (JPrincipal.SQLcs.contains("<v>")) {
                        JPrincipal.SQLx = JPrincipal.SQLx + JPrincipal.SQLcs.substring(3, JPrincipal.SQLcs.length()-4) + "*";
                        String VAR = JPrincipal.SQLcs.substring(3, JPrincipal.SQLcs.length()-4);
                        VAR = VAR.trim();
                        try (PreparedStatement psV = conn.prepareStatement("SELECT * from PERGT WHERE PERVAR = ?")) {
                         psV.setString(1, VAR);
                         rsPq = psV.executeQuery();
                          while (rsPq.next()) { 
                          VARP = rsPq.getInt("PERG");
                          JPrincipal.PERTIPO = rsPq.getInt("PERTIPO");
                          }         
                        } catch (SQLException e) {  e.printStackTrace(); }    
                    }
                     
                     if (JPrincipal.SQLcs.contains("<o>EGAL</o>")){
                          JPrincipal.IGAL = 1;
                     }    
                     if (JPrincipal.SQLcs.contains("<o>NON EGAL</o>")){
                          JPrincipal.IGAL = 2;
                     }                        
                     if (JPrincipal.SQLcs.contains("<o>ENTRE</o>")){
                          JPrincipal.IGAL = 1;
                     }  
                     if (JPrincipal.SQLcs.contains("<o>PARMI</o>")){
                          JPrincipal.IGAL = 1;
                     } 
                     if(JPrincipal.SQLcs.contains("<o>NON PARMI</o>")){
                          JPrincipal.IGAL = 2;
                     } 
                     if(JPrincipal.SQLcs.contains("<o>")){
                          JPrincipal.SQLx = JPrincipal.SQLx + JPrincipal.SQLcs.substring(3, JPrincipal.SQLcs.length() - 4) + "*";
                     }  
                     if(JPrincipal.SQLcs.contains("lower b=")){
                         JPrincipal.SQLx = JPrincipal.SQLx + ">*" + JPrincipal.SQLcs.substring(13, JPrincipal.SQLcs.length() - 8) + "*";
                        i++;
                        MINR = Double.parseDouble(JPrincipal.SQLcs.substring(13, JPrincipal.SQLcs.length() - 8));
                     }  
                     if(JPrincipal.SQLcs.contains("upper b=")){
                         JPrincipal.SQLx = JPrincipal.SQLx + "<*" + JPrincipal.SQLcs.substring(13, JPrincipal.SQLcs.length() - 8) + "*";
                        i++;
                        MAXR = Double.parseDouble(JPrincipal.SQLcs.substring(13, JPrincipal.SQLcs.length() - 8));
                     }              
                     if(JPrincipal.SQLcs.contains("<op>")){
                          Mult   = JPrincipal.SQLcs.substring(4, JPrincipal.SQLcs.length() - 5);
                         if(!JPrincipal.SQLcs.contains(";")){
                         // Unlike Questoes, a single <op> value is kept as is here; the +1 is
                         // applied only in the end-of-block write.
                         OutraA = Integer.parseInt(JPrincipal.SQLcs.substring(4, JPrincipal.SQLcs.length() - 5));
                         MINR = Double.parseDouble(JPrincipal.SQLcs.substring(4, JPrincipal.SQLcs.length() - 5));                            
                         i++;
                         }    
                     }                  
                    if (JPrincipal.SQLcs.contains("<exp link=") && JPrincipal.SQLcs.contains("ET")){
                        JPrincipal.SQLx = JPrincipal.SQLx + "E*";
                          if(JPrincipal.PERTIPO == 4){ // NUMÉRICA: SÓ MÍNIMO -> 3, SÓ MÁXIMO -> 4
                               if(MINR> 0 && MAXR == 0)
                                    JPrincipal.IGAL = 3;
                               if(MAXR > 0 && MINR == 0)    
                                   JPrincipal.IGAL = 4;
                           }  
                          try { 
                          if(JPrincipal.PERTIPO == 1 || JPrincipal.PERTIPO == 2 || JPrincipal.PERTIPO == 3 || JPrincipal.PERTIPO == 5){
                         // (length+1)/2 is the entry count when each entry is one character, so
                         // "0;1;0" gives 3.
                         int Leng = (Mult.length()+ 1)/2;                       
                         Scanner scanner = new Scanner( Mult );
                         scanner.useDelimiter(";");
                         String[] Dados = Mult.split(";");    
                         OutraA = 0;  
                         i = 0;
                         for(i = 0; i < Leng; i++)   {
                          // Each "1" flag writes a Saltos row for that modality. After the first
                          // row OPER becomes "OU", so selected modalities are alternatives; OPER
                          // returns to "E" after the loop.
                          if(Dados [i].equals("1")){ 
                            OutraA = i + 1; 
                            SEQ++;                            
                           // Saltos columns: survey 1, source question, sequence, tested question,
                           // modality, link operator, comparison, target question, minimum,
                           // maximum and an empty string.
                           Comando= "INSERT INTO Saltos VALUES(1, "+VARR + ", " +SEQ + ", "+VARP + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ", "+ VARS +"," +MINR+"," +MAXR+ ",\'\')";
                          stm.executeUpdate(Comando);
                          OutraA = 0;
                          JPrincipal.OPER = "OU";
                        } }JPrincipal.OPER = "E";         
                     } else{
                     SEQ++;
                     Comando= "INSERT INTO Saltos VALUES(1, "+VARR + ", " + SEQ + ", "+VARP + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ", "+ VARS +"," +MINR+"," +MAXR+ ",\'\')";
                    stm.executeUpdate(Comando);                         
                     OutraA = 0;
                     JPrincipal.OPER = "E";
                   } }catch (SQLException e) {  e.printStackTrace();  }  
                    }  
                    
                    // OU link: same rows as the ET case, but OPER stays "OU" after the loop.
                    if (JPrincipal.SQLcs.contains("<exp link=") && JPrincipal.SQLcs.contains("OU")){
                        JPrincipal.SQLx = JPrincipal.SQLx + "OU*";
                         if(JPrincipal.PERTIPO == 4){ // NUMÉRICA: SÓ MÍNIMO -> 3, SÓ MÁXIMO -> 4
                               if(MINR> 0 && MAXR == 0)
                                    JPrincipal.IGAL = 3;
                               if(MAXR > 0 && MINR == 0)    
                                   JPrincipal.IGAL = 4;
                           }  
                        try {                           
                         if(JPrincipal.PERTIPO == 1 || JPrincipal.PERTIPO == 2 || JPrincipal.PERTIPO == 3 || JPrincipal.PERTIPO == 5){ 
                         int Leng = (Mult.length() +1 )/2;                    
                         Scanner scanner = new Scanner( Mult );
                         scanner.useDelimiter(";");
                         String[] Dados = Mult.split(";");    
                         OutraA = 0;  
                         i = 0;
                         for(i = 0; i < Leng; i++)   {
                          if(Dados [i].equals("1")){ 
                              OutraA = i + 1; 
                              SEQ++;                            
                              Comando= "INSERT INTO Saltos VALUES(1, "+VARR + ", " + SEQ + ", "+VARP + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ", "+ VARS +"," +MINR+"," +MAXR+ ",\'\')";
                              stm.executeUpdate(Comando);
                              OutraA = 0;
                              JPrincipal.OPER = "OU";
                         }     }        
                     } else{
                     SEQ++;
                     Comando= "INSERT INTO Saltos VALUES(1, "+VARR + ", " + SEQ + ", "+VARP + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ", "+ VARS +"," +MINR+"," +MAXR+ ",\'\')";
                     stm.executeUpdate(Comando); 
                         OutraA = 0;
                        JPrincipal.OPER = "OU";     
                      }} catch (SQLException e) {  e.printStackTrace();          } 
                    }
                    JPrincipal.linha  = JPrincipal.lerQue.readLine();
                    JPrincipal.SQLcs = JPrincipal.linha.trim();
                }
		// The jump trace also goes to the Restr.txt writer held in JPrincipal.Outros, which is
		// still open at this point.
		JPrincipal.Outros.write(i + "*" + JPrincipal.SQLx + "\n");
             
    try { 
      if(JPrincipal.PERTIPO == 4){ // NUMÉRICA: SÓ MÍNIMO -> 3, SÓ MÁXIMO -> 4
                          if(MINR> 0 && MAXR == 0)
                                    JPrincipal.IGAL = 3;
                               if(MAXR > 0 && MINR == 0)    
                                   JPrincipal.IGAL = 4;
                           }                             
       // Writes the last expression of the block. A list of flags writes one row per "1"; a single
       // value v writes modality v+1, so "3" gives one row with modality 4.
       if(JPrincipal.PERTIPO == 1 || JPrincipal.PERTIPO == 2 || JPrincipal.PERTIPO == 3 || JPrincipal.PERTIPO == 5){
                         int Leng = (Mult.length() +1 )/2;                     
                         Scanner scanner = new Scanner( Mult );
                         scanner.useDelimiter(";");
                         String[] Dados      = Mult.split(";");    
                         OutraA              = 0;  
                         i = 0;
                         for(i = 0; i < Leng; i++){
                          String OpcD = Dados[i];                            
                          if(Dados.length > 1){
                          if(OpcD.equals("1")){ 
                            OutraA = i + 1;
                          
                           SEQ++;                            
                            Comando= "INSERT INTO Saltos VALUES(1, "+VARR + ", " + SEQ + ", "+VARP + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ", "+ VARS +"," +MINR+"," +MAXR+ ",\'\')";
                            stm.executeUpdate(Comando);
                          OutraA = 0;
                          JPrincipal.OPER = "OU";
                        } } else {OutraA = Integer.parseInt(Dados[0]);
                        OutraA++;
                        SEQ++;               
                        Comando= "INSERT INTO Saltos VALUES(1, "+VARR + ", " + SEQ + ", "+VARP + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ", "+ VARS +"," +MINR+"," +MAXR+ ",\'\')";
                      
                        stm.executeUpdate(Comando);
                        OutraA = 0;
                        JPrincipal.OPER = "OU";     
                    
                        }} } else{ SEQ++;
              // For non-choice questions a single row is written with the bounds; OPER keeps its
              // current value.
              Comando= "INSERT INTO Saltos VALUES(1, "+VARR + ", " + SEQ +  ", "+VARP + ", " + OutraA + ", '"+JPrincipal.OPER+"', "  + JPrincipal.IGAL + ", "+ VARS +"," +MINR+"," +MAXR+ ",\'\')";
              stm.executeUpdate(Comando);     
                      OutraA = 0;  
             } } catch (SQLException e) {  e.printStackTrace();  } 
               
            }
                                    JPrincipal.linha  = JPrincipal.lerQue.readLine();
                                    JPrincipal.SQLcs = JPrincipal.linha.trim();   
        }
        // Only the second reader is closed here; IO errors during this pass are logged and
        // Questoes goes on to drop PERGT.
        lerArq.close();
      } catch (IOException ex) {
           Logger.getLogger(SphinxIQ2.class.getName()).log(Level.SEVERE, null, ex);
       }
        
    }
}
