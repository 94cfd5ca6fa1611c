/*
 * Tests that the ExportarTxT window exports a survey database to a tab-separated pesquisa.txt,
 * marks the exported interviews in Respostas, and limits later exports to new rows or to one date.
 * pesquisa() builds the fixture database. exportar opens that database through JPrincipal.Abrir,
 * shows the window and clicks ExpArq on the Swing thread, then reads the file back as ISO-8859-1.
 * All tests share the single JPrincipal created in iniciar.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExportarTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        Apoio.naTela(() -> new JPrincipal());
    }

    /**
     * Four questions, of which the fourth has CSOC 44 and MENSAGEM 'bairros.txt'. ESCOL gets three
     * categories, and there are two interviews, both still unexported. Interview 2 has no answer
     * to question 4, so its BAIRRO cell is expected empty.
     */
    static File pesquisa() throws Exception {
        File db = Apoio.pesquisa("");
        Apoio.sql(db,
                "INSERT INTO Perguntas (PESCOD, PERCOD, PERTIPO, PERVAR, VALMAX, ORDENAR, GRAUCS, CSOC, MENSAGEM) VALUES (1, 1, 1, 'SEXO', 1, 0, 0, 0, NULL)",
                "INSERT INTO Perguntas (PESCOD, PERCOD, PERTIPO, PERVAR, VALMAX, ORDENAR, GRAUCS, CSOC, MENSAGEM) VALUES (1, 2, 1, 'ESCOL', 1, 0, 1, 0, '')",
                "INSERT INTO Perguntas (PESCOD, PERCOD, PERTIPO, PERVAR, VALMAX, ORDENAR, GRAUCS, CSOC, MENSAGEM) VALUES (1, 3, 4, 'CARROS', 9, 0, 1, 1, '')",
                "INSERT INTO Perguntas (PESCOD, PERCOD, PERTIPO, PERVAR, VALMAX, ORDENAR, GRAUCS, CSOC, MENSAGEM) VALUES (1, 4, 6, 'BAIRRO', 1, 0, 0, 44, 'bairros.txt')",
                "INSERT INTO PerguntasC VALUES (1, 2, 1, 'Nenhum', 1, 0), (1, 2, 4, 'Medio', 1, 0), (1, 2, 5, 'Superior', 1, 0)",
                "INSERT INTO Respostas (PESCOD, ENTCOD, PESQNR, CODPALM, ENTDATA, ENTHORAINI, ENTHORAFIM, EXPORTADO) VALUES (1, '1', 0, 5, 'd1', 'h1', 'f1', 0), (1, '2', 0, 5, 'd2', 'h2', 'f2', 0)",
                "INSERT INTO RespostasC (PESCOD, ENTCOD, PERCOD, TEXTO, VALOR) VALUES (1, 1, 1, 'Masculino', 0), (1, 1, 2, 'Superior', 0), (1, 1, 3, '', 2), (1, 1, 4, 'Centro', 0)",
                "INSERT INTO RespostasC (PESCOD, ENTCOD, PERCOD, TEXTO, VALOR) VALUES (1, 2, 1, 'Feminino', 0), (1, 2, 2, 'Medio', 0), (1, 2, 3, '', 1.1)");
        return db;
    }

    static String exportar(File db) throws Exception {
        return exportar(db, null);
    }

    /** Exports with "Exportar Por Data" on the given date when it isn't null. */
    static String exportar(File db, String data) throws Exception {
        JPrincipal.Abrir(db.getPath());
        // The one-element array lets the lambda that runs on the Swing thread hand the new window
        // back to this method.
        ExportarTxT[] f = new ExportarTxT[1];
        Apoio.naTela(() -> {
            f[0] = new ExportarTxT();
            f[0].setVisible(true);
        });
        // The date choice is made in a second Swing task, after the window is visible: PData is
        // selected and DTEntV is filled before ExpArq is clicked.
        Apoio.naTela(() -> {
            if (data != null) {
                ((javax.swing.JRadioButton) Apoio.campo(f[0], "PData")).setSelected(true);
                ((javax.swing.JTextField) Apoio.campo(f[0], "DTEntV")).setText(data);
            }
            Apoio.clicar(f[0], "ExpArq");
        });
        // The export lands next to the database. When nothing is written, reading it throws
        // NoSuchFileException, which semRespostasAvisaEDeixaAbrirOutraJanela relies on.
        return new String(Files.readAllBytes(new File(db.getParent(), "pesquisa.txt").toPath()), "ISO-8859-1");
    }

    @Test
    public void exportaClassesERegioesEMarcaExportadas() throws Exception {
        File db = pesquisa();
        // A Config.txt naming bairros.txt with both flags at 1, plus a lookup file mapping Centro
        // to Norte, is what adds the Regiao column.
        Files.write(new File(db.getParent(), "Config.txt").toPath(), "cfg\nbairros.txt;x;1;1\n".getBytes("ISO-8859-1"));
        Files.write(new File(db.getParent(), "bairros.txt").toPath(), "BAIRRO\tREGIAO\nCentro\tNorte\n".getBytes("ISO-8859-1"));
        // Interview 1 answered Centro and gets Norte. Interview 2 has no BAIRRO answer, so both
        // its BAIRRO and Regiao cells are empty.
        assertEquals("SEXO\tESCOL\tCARROS\tBAIRRO\tPSQNM\tNRENT\tNRPALM\tDATA\tHORAI\tHORAF\tCLASSE\tRegiao\n"
                + "Masculino\tSuperior\t2\tCentro\tAvulso\t'1'\t5\td1\th1\tf1\tD\tNorte\n"
                + "Feminino\tMedio\t1.1\t\tAvulso\t'2'\t5\td2\th2\tf2\tE\t\n", exportar(db));
        // After the first export, CLASSE holds 10 and 4 and EXPORTADO is 7 for both interviews.
        assertEquals("1,10,7;2,4,7;", ImportarTest.consulta(db.getPath(), "SELECT ENTCOD, CLASSE, EXPORTADO FROM Respostas ORDER BY ENTCOD"));
        // "Somente Novas" (the default) leaves out the rows already exported
        assertEquals(1, exportar(db).split("\n").length);
        // by date: only that date's interviews, not the other ones still to be exported
        Apoio.sql(db, "INSERT INTO Respostas (PESCOD, ENTCOD, PESQNR, CODPALM, ENTDATA, EXPORTADO) VALUES (1, '3', 0, 5, 'd3', 0)",
                "INSERT INTO RespostasC (PESCOD, ENTCOD, PERCOD, TEXTO, VALOR) VALUES (1, 3, 1, 'Feminino', 0)");
        String[] linhas = exportar(db, "d1").split("\n");
        // The header plus the single row dated d1.
        assertEquals(2, linhas.length);
        assertTrue(linhas[1], linhas[1].startsWith("Masculino\t"));
        // Interview 3, dated d3, keeps EXPORTADO 0 after the date export.
        assertEquals("1,7;2,7;3,0;", ImportarTest.consulta(db.getPath(), "SELECT ENTCOD, EXPORTADO FROM Respostas ORDER BY ENTCOD"));
    }

    @Test
    public void semRespostasAvisaEDeixaAbrirOutraJanela() throws Exception {
        // An empty survey, with no interviews at all.
        File db = Apoio.pesquisa("");
        try {
            exportar(db);
        } catch (java.nio.file.NoSuchFileException semArquivo) {
            // nothing is written
        }
        // The empty-answers warning is shown, and JPrincipal.App ends false.
        assertEquals("O arquivo respostas está vazio!", Apoio.ultimaMensagem());
        assertFalse(JPrincipal.App);
    }

    @Test
    public void semConfigExportaSemColunaDeRegiao() throws Exception {
        File db = pesquisa();
        // Without Config.txt, the third line stops at CLASSE, with no Regiao cell and no trailing
        // tab.
        assertEquals("Feminino\tMedio\t1.1\t\tAvulso\t'2'\t5\td2\th2\tf2\tE", exportar(db).split("\n")[2]);
    }
}
