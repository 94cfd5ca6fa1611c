/*
 * Holds, in public static fields, the configuration read from JPrincipal.properties and the state
 * of the open survey, which the other windows read and write directly. Abrir opens a survey .db
 * over SQLite JDBC, fills the shared connection, path and counters, and updates the window's
 * static text fields. Menu items either open another window through Janela, which can refuse, or
 * run a job on a SQLite2 built on the open survey's path. A JPrincipal must be constructed before
 * Abrir runs, because the fields Abrir writes to are created in initComponents.
 */
package view;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Janela principal: guarda o estado comum que as janelas leem e gravam, abre a pesquisa (.db)
 * e, pelos menus, as demais janelas.
 */
public class JPrincipal extends javax.swing.JFrame {

    // Configuração (JPrincipal.properties)
    public static String UrlD, NSerial, UserN, UserS, Nftp, UrlB, NMPasta;
    // Pesquisa aberta
    public static String NMFileDB = "", NMFileW = "", PathQue = "", NArqQue = "", DbRs = "", NRsh = "", Norg = "", Resh = "";
    /**
     * Shared connection of the open survey; null means no survey is open, which Janela, Banco and
     * mnLerHostActionPerformed check before doing anything.
     */
    public static Connection conn;
    /**
     * Each new executeQuery on stmR closes that statement's previous result set, so rsP holds only
     * the latest query.
     */
    public static Statement stmR;
    public static ResultSet rsP;
    /**
     * Abrir sets both: TlmkW is 1 when a Tlmk.db sits in the survey's folder and 0 otherwise, and
     * TotE is the number of rows in Respostas.
     */
    public static int TlmkW = 0, TotE = 0, Versao = 0;
    /**
     * App is only read in this class; while it is true, Janela refuses every window.
     */
    public static boolean App = false, BDUpd = false;
    // Área de trabalho das importações e das janelas
    public static String SQLcs = "", SQLx = "", linha = "", Linha2 = "", MensG = "", OPER = "", Texto = "";
    public static String CATEGORIAS = "", PERTEXTO = "", PERVAR = "";
    public static String CfgDB = "", CfgBair = "";
    public static int CfgBrP = 0, CfgReg = 0;
    public static int i = 0, ctrP = 0, qtdP = 0, PESCOD = 0, PERCOD = 0, PERCODR = 0, PERG = 0, PERTIPO = 0, PerTipoW = 0;
    public static int NRCATEG = 0, IGAL = 0, Rest = 0, IDADE = 0, SEXO = 0, CHF = 0, GRCH = 0, GRAU = 0;
    public static int[] DsV = new int[1000];
    public static double VALMIN = 0, VALMAX = 0, NUMINF = 0, NUMMAX = 0;
    public static boolean Obrig = false, DECIMAL = false, ORDENAR = false, Lkt = false;
    public static BufferedReader lerQue;
    public static FileWriter Outros;

    static {
        // Runs once, when the class is first used, so later edits to the file take effect only on
        // the next start; the resource is looked up beside this class in package view.
        Properties Cfg = new Properties();
        try (InputStream in = JPrincipal.class.getResourceAsStream("JPrincipal.properties")) {
            Cfg.load(in);
        } catch (IOException ex) {
            // A read error is only logged, and the keys below then come back null.
            Logger.getLogger(JPrincipal.class.getName()).log(Level.SEVERE, null, ex);
        }
        // getProperty returns null for a missing key, so any of these fields may be null.
        UrlD = Cfg.getProperty("UrlD");
        NSerial = Cfg.getProperty("NSerial");
        UserN = Cfg.getProperty("UserN");
        UserS = Cfg.getProperty("UserS");
        Nftp = Cfg.getProperty("Nftp");
        UrlB = Cfg.getProperty("UrlB");
        NMPasta = Cfg.getProperty("NMPasta");
    }

    /**
     * Builds the components and menus; the frame stays hidden until setVisible, which main calls
     * on the event thread.
     */
    public JPrincipal() {
        initComponents();
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        NMPesq = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        NrPGt = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        VERSAOP = new javax.swing.JTextField();
        NMPesquisa = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        mnArquivos = new javax.swing.JMenu();
        mnAbrir = new javax.swing.JMenuItem();
        mnCriarQuest = new javax.swing.JMenu();
        mnQue = new javax.swing.JMenuItem();
        mnSphx = new javax.swing.JMenuItem();
        mnCotas = new javax.swing.JMenu();
        mnCota1 = new javax.swing.JMenuItem();
        mnCota2 = new javax.swing.JMenuItem();
        mnDelResp = new javax.swing.JMenuItem();
        mnUpdate = new javax.swing.JMenuItem();
        mnSair = new javax.swing.JMenuItem();
        mnDados = new javax.swing.JMenu();
        mnBDados = new javax.swing.JMenuItem();
        mnPesquisadores = new javax.swing.JMenuItem();
        mnLerHost = new javax.swing.JMenuItem();
        mnExportar = new javax.swing.JMenuItem();
        mnRelatorios = new javax.swing.JMenu();
        mnRelatorio = new javax.swing.JMenuItem();
        mnGrade = new javax.swing.JMenuItem();
        mnGraph = new javax.swing.JMenuItem();

        // Closing the main window ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("TRESEARCHW - Pesquisas");

        jLabel1.setText("Pesquisa:");
        NMPesq.setEditable(false);
        jLabel2.setText("Perguntas:");
        NrPGt.setEditable(false);
        NrPGt.setText("0");
        jLabel3.setText("Vers\u00e3o:");
        VERSAOP.setEditable(false);
        NMPesquisa.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        NMPesquisa.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        NMPesquisa.setText("Nenhuma pesquisa aberta");

        mnArquivos.setText("Arquivos");
        mnAbrir.setText("Abrir Pesquisa (.db)");
        mnAbrir.addActionListener(evt -> mnAbrirActionPerformed(evt));
        mnArquivos.add(mnAbrir);
        mnCriarQuest.setText("Criar Question\u00e1rio");
        mnQue.setText("Importar Sphinx (.que)");
        // Windows that work on the open survey pass true to Janela; the two importers pass false,
        // so they open with no survey.
        mnQue.addActionListener(evt -> Janela(new EscolhaArquivo(), false));
        mnCriarQuest.add(mnQue);
        mnSphx.setText("Importar Sphinx IQ2 (.sphx)");
        mnSphx.addActionListener(evt -> Janela(new SphinxIQ2(), false));
        mnCriarQuest.add(mnSphx);
        mnArquivos.add(mnCriarQuest);
        mnCotas.setText("Criar Cotas Padr\u00e3o");
        mnCota1.setText("Sexo na Pergunta 1 e Idade na 2");
        // Both quota items share one handler: 1 selects SQLite2.initCota and 2 selects initCota2.
        mnCota1.addActionListener(evt -> mnCotaActionPerformed(1));
        mnCotas.add(mnCota1);
        mnCota2.setText("Sexo na Pergunta 2 e Idade na 3");
        mnCota2.addActionListener(evt -> mnCotaActionPerformed(2));
        mnCotas.add(mnCota2);
        mnArquivos.add(mnCotas);
        mnDelResp.setText("Apagar Todas as Respostas");
        mnDelResp.addActionListener(evt -> mnDelRespActionPerformed(evt));
        mnArquivos.add(mnDelResp);
        mnUpdate.setText("Atualizar pela Planilha update.xls");
        mnUpdate.addActionListener(evt -> mnUpdateActionPerformed(evt));
        mnArquivos.add(mnUpdate);
        mnArquivos.addSeparator();
        mnSair.setText("Sair");
        mnSair.addActionListener(evt -> System.exit(0));
        mnArquivos.add(mnSair);
        jMenuBar1.add(mnArquivos);

        mnDados.setText("Dados");
        mnBDados.setText("Banco de Dados Telemarketing (CSV / FTP)");
        // The window object is created here, before Janela checks App and conn, so a refused
        // window is disposed there.
        mnBDados.addActionListener(evt -> Janela(new BDados(), true));
        mnDados.add(mnBDados);
        mnPesquisadores.setText("Pesquisadores");
        mnPesquisadores.addActionListener(evt -> Janela(new Pesquisadores(), true));
        mnDados.add(mnPesquisadores);
        mnLerHost.setText("Ler Respostas do Servidor");
        mnLerHost.addActionListener(evt -> mnLerHostActionPerformed(evt));
        mnDados.add(mnLerHost);
        mnExportar.setText("Exportar dados em formato texto (.txt)");
        mnExportar.addActionListener(evt -> Janela(new ExportarTxT(), true));
        mnDados.add(mnExportar);
        jMenuBar1.add(mnDados);

        mnRelatorios.setText("Relat\u00f3rios");
        mnRelatorio.setText("Relat\u00f3rio (Sexo e Idade)");
        mnRelatorio.addActionListener(evt -> Janela(new FrameRelatorio(), true));
        mnRelatorios.add(mnRelatorio);
        mnGrade.setText("Grade de Cotas");
        mnGrade.addActionListener(evt -> Janela(new Grade(), true));
        mnRelatorios.add(mnGrade);
        mnGraph.setText("Gr\u00e1ficos e GPS");
        mnGraph.addActionListener(evt -> Janela(new Graph(), true));
        mnRelatorios.add(mnGraph);
        jMenuBar1.add(mnRelatorios);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(NMPesquisa, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(NMPesq))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(NrPGt, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(VERSAOP, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(NMPesquisa)
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(NMPesq, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(NrPGt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(VERSAOP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(40, Short.MAX_VALUE))
        );

        // pack sizes the frame from the layout before setLocationRelativeTo(null) centres it on
        // screen; centring first would use the unsized frame.
        pack();
        setLocationRelativeTo(null);
    }

    private void mnAbrirActionPerformed(java.awt.event.ActionEvent evt) {
        // The chooser starts in NMPasta and offers only the .db filter, since the accept-all
        // filter is turned off.
        JFileChooser Esc = new JFileChooser(NMPasta);
        Esc.setAcceptAllFileFilterUsed(false);
        Esc.addChoosableFileFilter(new FileTypeFilter(".db", "Pesquisa SQLite"));
        // Cancel, or closing the dialog, leaves the current survey open.
        if (Esc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Abrir(Esc.getSelectedFile().getPath());
        } catch (SQLException ex) {
            Logger.getLogger(JPrincipal.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "N\u00e3o \u00e9 uma pesquisa: " + ex.getMessage());
        }
    }

    /** Abre a pesquisa: caminhos, conexão e os dados que as janelas leem. */
    public static void Abrir(String Arq) throws SQLException {
        // The earlier survey's connection is closed before the new one replaces it; closing a JDBC
        // connection also releases its statements and result sets.
        if (conn != null) {
            conn.close();
        }
        NMFileDB = Arq;
        NMFileW = Arq;
        // PathQue is the survey's folder with a trailing separator, e.g. /tmp/pesq/pesquisa.db
        // gives /tmp/pesq/, so files such as Tlmk.db and update.xls are found by concatenation.
        PathQue = new File(Arq).getAbsoluteFile().getParent() + File.separator;
        // The SQLite driver opens the file in place, and every query below goes through the one
        // statement stmR.
        conn = DriverManager.getConnection("jdbc:sqlite:" + Arq);
        stmR = conn.createStatement();
        rsP = stmR.executeQuery("SELECT VERSAO FROM Parametros");
        // A Parametros table with no row shows an empty version instead of failing.
        VERSAOP.setText(rsP.next() ? rsP.getString(1) : "");
        rsP = stmR.executeQuery("SELECT COUNT(*) FROM Perguntas");
        // The question count is shown only as text in NrPGt, while TotE keeps the answer count as
        // a number for the other windows.
        NrPGt.setText(rsP.getString(1));
        rsP = stmR.executeQuery("SELECT COUNT(*) FROM Respostas");
        TotE = rsP.getInt(1);
        rsP.close();
        // Tlmk.db is looked up beside the survey file, e.g. /tmp/pesq/Tlmk.db.
        TlmkW = new File(PathQue + "Tlmk.db").exists() ? 1 : 0;
        // The full path goes into the text field and only the file name into the title label.
        NMPesq.setText(Arq);
        NMPesquisa.setText(new File(Arq).getName());
    }

    /** Abre uma janela; enquanto outra está aberta (App) ou, se precisa, sem pesquisa aberta, avisa. */
    private void Janela(JFrame Frm, boolean Pesquisa) {
        // The checks run in order: any open window blocks every request first, and only then does
        // a survey-bound window need conn; Frm was already built by the caller, so a refused one
        // is disposed.
        if (App) {
            JOptionPane.showMessageDialog(this, "Feche a janela aberta antes.");
            Frm.dispose();
        } else if (Pesquisa && conn == null) {
            JOptionPane.showMessageDialog(this, "Abra uma pesquisa em Arquivos - Abrir Pesquisa.");
            Frm.dispose();
        } else {
            Frm.setVisible(true);
        }
    }

    /**
     * Returns null after warning when no survey is open, so each caller must check for null;
     * otherwise it returns a SQLite2 built on the path NMFileDB rather than on conn.
     */
    private SQLite2 Banco() throws SQLException, ClassNotFoundException {
        if (conn == null) {
            JOptionPane.showMessageDialog(this, "Abra uma pesquisa em Arquivos - Abrir Pesquisa.");
            return null;
        }
        return new SQLite2(NMFileDB);
    }

    private void mnCotaActionPerformed(int Tipo) {
        try {
            SQLite2 Bd = Banco();
            // Tipo 1 puts sex on question 1 and age on question 2; any other value takes the
            // layout with questions 2 and 3.
            if (Bd != null && Tipo == 1) {
                Bd.initCota();
            } else if (Bd != null) {
                Bd.initCota2();
            }
        } catch (SQLException | ClassNotFoundException ex) {
            Logger.getLogger(JPrincipal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void mnDelRespActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            SQLite2 Bd = Banco();
            // showConfirmDialog returns 0 (OK_OPTION) only for OK, so Cancel or closing the dialog
            // keeps the answers.
            if (Bd != null && JOptionPane.showConfirmDialog(this, "Apagar todas as respostas da pesquisa?", "Respostas", JOptionPane.OK_CANCEL_OPTION) == 0) {
                Bd.DelRespostas();
                // Reopening refreshes TotE, the question count and the version after the delete.
                Abrir(NMFileDB);
            }
        } catch (SQLException | ClassNotFoundException ex) {
            Logger.getLogger(JPrincipal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void mnUpdateActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            SQLite2 Bd = Banco();
            if (Bd != null) {
                // Any Exception is caught, not only SQLException, and the message names the file
                // as PathQue plus update.xls, e.g. /tmp/pesq/update.xls.
                Bd.UpdateDB();
                JOptionPane.showMessageDialog(this, "Planilha " + PathQue + "update.xls importada.");
            }
        } catch (Exception ex) {
            Logger.getLogger(JPrincipal.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Erro ao ler " + PathQue + "update.xls: " + ex.getMessage());
        }
    }

    private void mnLerHostActionPerformed(java.awt.event.ActionEvent evt) {
        // Checks conn directly because LerHost.Ler_Resp is static and takes no SQLite2.
        if (conn == null) {
            JOptionPane.showMessageDialog(this, "Abra uma pesquisa em Arquivos - Abrir Pesquisa.");
            return;
        }
        try {
            LerHost.Ler_Resp();
            JOptionPane.showMessageDialog(this, "Leitura das respostas no servidor conclu\u00edda.");
        } catch (SQLException | ClassNotFoundException | IOException ex) {
            Logger.getLogger(JPrincipal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void main(String args[]) {
        try {
            // Nimbus is used when it is installed; otherwise the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(JPrincipal.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // The frame is built and shown on the Swing event thread.
        java.awt.EventQueue.invokeLater(() -> {
            new JPrincipal().setVisible(true);
        });
    }

    // Variables declaration - do not modify
    public static javax.swing.JTextField NMPesq;
    /**
     * These four display fields are static so that the static Abrir can write them; each new
     * JPrincipal replaces them with its own components.
     */
    public static javax.swing.JLabel NMPesquisa;
    public static javax.swing.JTextField NrPGt;
    public static javax.swing.JTextField VERSAOP;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem mnAbrir;
    private javax.swing.JMenu mnArquivos;
    private javax.swing.JMenuItem mnBDados;
    private javax.swing.JMenuItem mnCota1;
    private javax.swing.JMenuItem mnCota2;
    private javax.swing.JMenu mnCotas;
    private javax.swing.JMenu mnCriarQuest;
    private javax.swing.JMenu mnDados;
    private javax.swing.JMenuItem mnDelResp;
    private javax.swing.JMenuItem mnExportar;
    private javax.swing.JMenuItem mnGrade;
    private javax.swing.JMenuItem mnGraph;
    private javax.swing.JMenuItem mnLerHost;
    private javax.swing.JMenuItem mnPesquisadores;
    private javax.swing.JMenuItem mnQue;
    private javax.swing.JMenuItem mnRelatorio;
    private javax.swing.JMenu mnRelatorios;
    private javax.swing.JMenuItem mnSair;
    private javax.swing.JMenuItem mnSphx;
    private javax.swing.JMenuItem mnUpdate;
    // End of variables declaration
}
