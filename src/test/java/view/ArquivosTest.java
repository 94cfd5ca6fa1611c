/*
 * Runs the Arquivos menu items of a real main window against a small survey built from the shipped
 * template. It then checks the tables they wrote with ImportarTest.consulta, which returns each
 * row's fields joined by commas and ended by a semicolon. The window is built once on the Swing
 * thread, so the static display fields exist before Abrir runs, and Apoio answers each dialog the
 * handlers show with OK.
 */
package view;

import static org.junit.Assert.assertEquals;

import java.io.File;
import javax.swing.JMenuItem;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** Arquivos menu: standard quotas, update.xls and deleting the answers, run from the main window. */
public class ArquivosTest {

    static JPrincipal principal;

    @BeforeClass
    public static void iniciar() throws Exception {
        Apoio.naTela(() -> principal = new JPrincipal());
    }

    static void menu(String item) throws Exception {
        JMenuItem m = (JMenuItem) Apoio.campo(principal, item);
        Apoio.naTela(() -> m.doClick());
    }

    static File pesquisa() throws Exception {
        File db = Apoio.pesquisa("");
        // Question 1 is SEXO with categories 1 Masculino and 2 'Feminino ;', and question 2 is
        // IDADE; one interview answers question 1.
        Apoio.sql(db,
                "INSERT INTO Perguntas (PESCOD, PERCOD, PERTIPO, PERVAR) VALUES (1, 1, 1, 'SEXO'), (1, 2, 4, 'IDADE')",
                "INSERT INTO PerguntasC VALUES (1, 1, 1, 'Masculino', 1, 0), (1, 1, 2, 'Feminino ;', 1, 0)",
                "INSERT INTO Respostas (PESCOD, ENTCOD) VALUES (1, '1')",
                "INSERT INTO RespostasC (PESCOD, ENTCOD, PERCOD, TEXTO) VALUES (1, 1, 1, 'Masculino')");
        JPrincipal.Abrir(db.getPath());
        return db;
    }

    @Test
    public void cotasPadraoApontamParaAsPerguntasDeSexoEIdade() throws Exception {
        File db = pesquisa();
        menu("mnCota1");
        assertEquals("12;", ImportarTest.consulta(db.getPath(), "SELECT COUNT(*) FROM Cotas"));
        // Quota 3 of the first layout pairs sex category 1 on question 1 with age 18 to 24 on
        // question 2.
        assertEquals("1,IGUAL,1,0.0,0.0;2,ENTRE,0,18.0,24.0;", ImportarTest.consulta(db.getPath(),
                "SELECT PERCOD, OPER, RESPOSTA, VALORMIN, VALORMAX FROM CotasC WHERE COTACOD = 3 ORDER BY PERCOD"));
        menu("mnCota2");
        assertEquals("24;", ImportarTest.consulta(db.getPath(), "SELECT COUNT(*) FROM CotasC"));
        // Quota 12 of the second layout pairs sex category 2 on question 2 with age 60 to 100 on
        // question 3.
        assertEquals("2,IGUAL,2,0.0,0.0;3,ENTRE,0,60.0,100.0;", ImportarTest.consulta(db.getPath(),
                "SELECT PERCOD, OPER, RESPOSTA, VALORMIN, VALORMAX FROM CotasC WHERE COTACOD = 12 ORDER BY PERCOD"));
    }

    @Test
    public void planilhaUpdateTrocaCategoriaPeloCodigo() throws Exception {
        File db = pesquisa();
        WritableWorkbook w = jxl.Workbook.createWorkbook(new File(db.getParent(), "update.xls"));
        WritableSheet s = w.createSheet("update", 0);
        // the third column has a blank header: its cells are skipped
        String[][] celulas = {{"1", "2", ""}, {"Feminino", "33", "x"}, {"Outro", "Masculino", ""}};
        for (int l = 0; l < celulas.length; l++) {
            for (int c = 0; c < 3; c++) {
                s.addCell(new Label(c, l, celulas[l][c]));
            }
        }
        w.write();
        w.close();
        menu("mnUpdate");
        // 'Feminino' on question 1 becomes category code 2, padded to 002, although the stored
        // category text is 'Feminino ;'; '33' on question 2 and the unmatched 'Outro' stay as
        // written.
        assertEquals("1,1,002;1,2,33;2,1,Outro;2,2,Masculino;", ImportarTest.consulta(db.getPath(),
                "SELECT LINHA, PERCOD, RESPOSTA FROM Tupdate ORDER BY LINHA, PERCOD"));
    }

    @Test
    public void apagarTodasAsRespostas() throws Exception {
        File db = pesquisa();
        menu("mnDelResp");
        assertEquals("0;0;", ImportarTest.consulta(db.getPath(), "SELECT COUNT(*) FROM Respostas UNION ALL SELECT COUNT(*) FROM RespostasC"));
    }
}
