package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JTable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BDadosTest {

    static Process web, ftp;
    static String server;

    @BeforeClass
    public static void iniciar() throws Exception {
        int porta = Apoio.portaLivre();
        web = Apoio.iniciar(porta, "python3", "stubs/web/server.py", String.valueOf(porta), "tlmk");
        server = "http://127.0.0.1:" + porta + "/psq_users/tlmk/";
        int pftp = Apoio.portaLivre();
        ftp = Apoio.iniciar(pftp, "/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", String.valueOf(pftp), "-w", "-d", "stubs/web/www", "-u", "usu", "-P", "senha");
        JPrincipal.Nftp = "127.0.0.1:" + pftp;
        JPrincipal.UserN = "usu";
        JPrincipal.UserS = "senha";
        JPrincipal.UrlB = "psq_users/tlmk";
        Apoio.naTela(() -> new JPrincipal());
        new File("stubs/web/www/psq_users/tlmk/Tlmk.db").delete();
    }

    @AfterClass
    public static void parar() {
        web.destroy();
        ftp.destroy();
    }

    BDados abrir() throws Exception {
        BDados[] f = new BDados[1];
        Apoio.naTela(() -> {
            f[0] = new BDados();
            f[0].setVisible(true);
        });
        Apoio.naTela(() -> { });
        return f[0];
    }

    /** Writes a CSV with the layout's header and the given lines, and reads it in the window. */
    static void lerCsv(BDados f, File db, String linhas) throws Exception {
        File csv = new File(db.getParentFile(), "pessoas.csv");
        Files.write(csv.toPath(), ("COD;NOME;FONE1;FONE2;BAIRRO;CIDADE;UF;OPER;SIT\n" + linhas).getBytes("ISO-8859-1"));
        javax.swing.JFileChooser esc = (javax.swing.JFileChooser) Apoio.campo(f, "jFileChooser1");
        esc.setSelectedFile(csv);
        esc.approveSelection();
        ((JButton) Apoio.campo(f, "Exect")).doClick();
    }

    @Test
    public void csvLidoEEnviadoPorFtpVoltaDoServidor() throws Exception {
        File db = Apoio.pesquisa(server);
        JPrincipal.Abrir(db.getPath());
        BDados f = abrir();
        Apoio.naTela(() -> {
            lerCsv(f, db, "1;Ana;111;;Centro;Natal;RN;;\n2;Bia;222;;Tirol;Natal;RN;;\n");
            Apoio.clicar(f, "EnviarFTP");
        });
        File enviado = new File("stubs/web/www/psq_users/tlmk/Tlmk.db");
        assertEquals("1,Ana,Centro;2,Bia,Tirol;", ImportarTest.consulta(enviado.getPath(), "SELECT COD, NOME, BAIRRO FROM Tlmk ORDER BY COD"));
        Apoio.naTela(() -> ((JButton) Apoio.campo(f, "Finalizar")).doClick());
        // the survey is left free for the jobs that write it through their own connection
        Apoio.sql(db, "DELETE FROM Tupdate");

        // a new window reads the rows back from the host (SQLiteTlmkR.php on the uploaded Tlmk.db)
        BDados g = abrir();
        JTable t = (JTable) Apoio.campo(g, "BDTable");
        assertEquals(2, t.getRowCount());
        assertEquals("Bia", t.getValueAt(1, 1));
        Apoio.naTela(() -> g.dispose());
        JPrincipal.App = false;
    }

    @Test
    public void substituirComCodigosZeradosETlmkDeLayoutAntigo() throws Exception {
        File db = Apoio.pesquisa("");
        JPrincipal.Abrir(db.getPath());
        // a Tlmk.db of an older layout: the window's first query and the local update fail
        Apoio.sql(new File(db.getParentFile(), "Tlmk.db"), "CREATE TABLE Tlmk (COD TEXT, NOME TEXT)", "CREATE TABLE Abre (PESCOD INTEGER)");
        // as on the first open of a session, no earlier window left its result set behind
        java.lang.reflect.Field rs = BDados.class.getDeclaredField("rsDB");
        rs.setAccessible(true);
        rs.set(null, null);
        BDados f = abrir();
        Apoio.naTela(() -> {
            lerCsv(f, db, "5;Ana;111;;Centro;Natal;RN;0;\n9;Bia;222;;Tirol;Natal;RN;0;\n");
            // operator 0 becomes 3 with both codes left at 0: every record, whatever its code
            ((javax.swing.JTextField) Apoio.campo(f, "OpNew")).setText("3");
            ((JButton) Apoio.campo(f, "Subst")).doClick();
        });
        JTable t = (JTable) Apoio.campo(f, "BDTable");
        assertEquals("3;3", t.getValueAt(0, 7) + ";" + t.getValueAt(1, 7));
        Apoio.naTela(() -> Apoio.clicar(f, "EnviarFTP"));
        assertTrue(Apoio.ultimaMensagem().startsWith("Erro ao gravar o Banco de Dados"));
        Apoio.naTela(() -> ((JButton) Apoio.campo(f, "Finalizar")).doClick());
        assertFalse(f.isDisplayable());
        JPrincipal.App = false;
    }
}
