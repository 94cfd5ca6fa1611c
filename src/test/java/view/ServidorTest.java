/*
 * Tests the Pesquisadores window and the mnLerHost menu item against a local web server for the
 * account "dados". Surveys are created with the account folder URL in server, and conta is the
 * host database that tests seed beforehand and read back afterwards. consulta from ImportarTest
 * reads both the local survey and conta.
 */
package view;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Dados menu jobs that talk to the web host stand-in: interviewers and the host's answers. */
public class ServidorTest {

    static Process web;
    static String server;
    static File conta = new File("stubs/web/www/psq_users/dados/Conta.db");
    static JPrincipal principal;

    @BeforeClass
    public static void iniciar() throws Exception {
        web = Apoio.servidor("dados");
        // The folder URL can only be built after the server has started, since it uses
        // JPrincipal.UrlD.
        server = JPrincipal.UrlD + "/psq_users/dados/";
        Apoio.naTela(() -> principal = new JPrincipal());
    }

    @AfterClass
    public static void parar() {
        web.destroy();
    }

    /**
     * Sets the text and posts an action event, as if Enter were pressed, so the field's action
     * listener runs.
     */
    static void digitar(Object janela, String campo, String texto) throws Exception {
        JTextField t = (JTextField) Apoio.campo(janela, campo);
        t.setText(texto);
        t.postActionEvent();
    }

    @Test
    public void pesquisadoresIncluiExcluiEFinalizarSubstituiNoServidor() throws Exception {
        // The host starts with only 9 Zeca, so the later FIM must replace that list rather than
        // add to it.
        Apoio.sql(conta, "DELETE FROM Pesquisadores", "INSERT INTO Pesquisadores VALUES (9, 'Zeca')");
        File db = Apoio.pesquisa(server);
        Apoio.sql(db, "INSERT INTO Entrevistadores VALUES (3, 'Ana'), (5, 'Bia')");
        JPrincipal.Abrir(db.getPath());
        Pesquisadores[] f = new Pesquisadores[1];
        Apoio.naTela(() -> {
            f[0] = new Pesquisadores();
            f[0].setVisible(true);
        });
        Apoio.naTela(() -> {
            // Adds 7 Caio and removes 3 Ana, leaving 5 Bia from the fixture.
            digitar(f[0], "NrPesquisador", "7");
            digitar(f[0], "NMPesquisador", "Caio");
            Apoio.clicar(f[0], "Gravar");
            digitar(f[0], "NrPesquisador", "3");
            digitar(f[0], "NMPesquisador", "Ana");
            Apoio.clicar(f[0], "Excluir");
            // an empty number, a key on the table with no row chosen, and the disabled Gravar do nothing
            digitar(f[0], "NrPesquisador", "");
            java.awt.Component t = (java.awt.Component) Apoio.campo(f[0], "tblPesquisador");
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
            digitar(f[0], "NrPesquisador", "8");
            Apoio.clicar(f[0], "Gravar");
        });
        assertEquals("5,Bia;7,Caio;", ImportarTest.consulta(db.getPath(), "SELECT PEQCOD, PEQNOME FROM Entrevistadores ORDER BY PEQCOD"));
        int[] fechada = {0};
        // Counts windowClosed events, so the test can check that FIM closes the window exactly
        // once.
        f[0].addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                fechada[0]++;
            }
        });
        Apoio.naTela(() -> Apoio.clicar(f[0], "FIM"));
        // FIM leaves the host table equal to the local list, and Zeca is gone.
        assertEquals("5,Bia;7,Caio;", ImportarTest.consulta(conta.getPath(), "SELECT PEQCOD, PEQNOME FROM Pesquisadores ORDER BY PEQCOD"));
        // windowClosed can arrive after the click returns, so the test waits 300 ms before
        // counting.
        Thread.sleep(300);
        assertEquals(1, fechada[0]);
    }

    @Test
    public void pesquisadoresSemNenhumLeDoServidorComNomesComVirgula() throws Exception {
        Apoio.sql(conta, "DELETE FROM Pesquisadores", "INSERT INTO Pesquisadores VALUES (12, 'Bia'), (4, 'Silva, Zeca')");
        // A fresh survey has no interviewers, so opening the window fills Entrevistadores from the
        // host.
        JPrincipal.Abrir(Apoio.pesquisa(server).getPath());
        Pesquisadores[] f = new Pesquisadores[1];
        Apoio.naTela(() -> {
            f[0] = new Pesquisadores();
            f[0].setVisible(true);
        });
        assertEquals("4,Silva, Zeca;12,Bia;", ImportarTest.consulta(JPrincipal.NMFileDB, "SELECT PEQCOD, PEQNOME FROM Entrevistadores ORDER BY PEQCOD"));
        Apoio.naTela(() -> f[0].Close());
    }

    @Test
    public void lerRespostasDoServidorGravaAsNaoExportadas() throws Exception {
        // On the host, H1 is a full row with EXPORTADO 0, H2 has EXPORTADO 1 and H3 has EXPORTADO
        // 2.
        Apoio.sql(conta, "DELETE FROM Respostas",
                "INSERT INTO Respostas VALUES (1,'H1',7,5,'2026-12-01','08:00','08:10',0,3,1,0,0,1,0,0,0,2,0,0,0,0,0,0,1,0,0,1,0,0,0,'-5.79,-35.2')",
                "INSERT INTO Respostas (PESCOD, ENTCOD, PESQNR, EXPORTADO) VALUES (1,'H2',8,1), (1,'H3',9,2)");
        File db = Apoio.pesquisa(server);
        // A local interview that the host does not have, which must survive the read.
        Apoio.sql(db, "INSERT INTO Respostas (PESCOD, ENTCOD, EXPORTADO) VALUES (1, 'L1', 0)");
        JPrincipal.Abrir(db.getPath());
        JMenuItem ler = (JMenuItem) Apoio.campo(principal, "mnLerHost");
        Apoio.naTela(() -> ler.doClick());
        // Reading a second time must not duplicate H1: the check below expects exactly one H1 row.
        Apoio.naTela(() -> ler.doClick());
        // CODPALM comes back as 5.0, and the GPS text is stored whole.
        assertEquals("1,H1,7,5.0,2026-12-01,08:00,08:10,0,3,1,0,0,1,0,0,0,2,0,0,0,0,0,0,1,0,0,1,0,0,0,-5.79,-35.2;",
                ImportarTest.consulta(db.getPath(), "SELECT * FROM Respostas WHERE ENTCOD = 'H1'"));
        // H1 and H2 are copied with their EXPORTADO values, H3 is not copied, and L1 is kept.
        assertEquals("H1,0;H2,1;L1,0;", ImportarTest.consulta(db.getPath(), "SELECT ENTCOD, EXPORTADO FROM Respostas ORDER BY ENTCOD"));
    }
}
