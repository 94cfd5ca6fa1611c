/*
 * Tests the report windows against fixture surveys. FrameRelatorio is checked through the text of
 * its JasperReports print. Grade is checked through the GradeRespostas.csv it writes with counts
 * per neighbourhood and region. Graph is checked through its chart page and its GPS_Maps.csv. The
 * shared pesquisa() builds and opens a survey with sex, age and neighbourhood questions and GPS
 * coordinates in three forms.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import org.junit.Test;

public class RelatorioTest {

    @Test
    public void relatorioContaRespostasPorSexoEIdade() throws Exception {
        Apoio.naTela(() -> new JPrincipal());
        File db = Apoio.pesquisa("");
        // Three interviews: male aged 20 answering Sim, female aged 60 answering Sim, and female
        // aged 30 answering Nao.
        Apoio.sql(db,
                "INSERT INTO Perguntas (PESCOD, PERCOD, PERTIPO, PERTEXTO, PERVAR) VALUES (1, 1, 1, 'Sexo', 'SEXO'), (1, 2, 4, 'Idade', 'IDADE'), (1, 3, 1, 'Gosta?', 'GOSTA')",
                "INSERT INTO Respostas (PESCOD, ENTCOD) VALUES (1, '1'), (1, '2'), (1, '3')",
                "INSERT INTO RespostasC (PESCOD, ENTCOD, PERCOD, TEXTO, VALOR) VALUES (1, 1, 1, 'Masculino', 0), (1, 1, 2, '', 20), (1, 1, 3, 'Sim', 0),"
                + " (1, 2, 1, 'Feminino', 0), (1, 2, 2, '', 60), (1, 2, 3, 'Sim', 0), (1, 3, 1, 'Feminino', 0), (1, 3, 2, '', 30), (1, 3, 3, 'Nao', 0)");
        JPrincipal.Abrir(db.getPath());
        FrameRelatorio[] f = new FrameRelatorio[1];
        Apoio.naTela(() -> {
            f[0] = new FrameRelatorio();
            f[0].setVisible(true);
        });
        Apoio.naTela(() -> {
            ((JCheckBox) Apoio.campo(f[0], "AtPar")).setSelected(true);
            ((javax.swing.JButton) Apoio.campo(f[0], "jButton2")).doClick();
        });
        JasperPrint p = null;
        // Finds the showing frame titled "Report" and reads JRViewer's private viewerContext by
        // reflection to reach the JasperPrint. If no such frame is found, p stays null and the
        // page loop below fails.
        for (Frame w : Frame.getFrames()) {
            if (w.isShowing() && "Report".equals(w.getTitle())) {
                java.lang.reflect.Field c = JRViewer.class.getDeclaredField("viewerContext");
                c.setAccessible(true);
                p = ((JRViewerController) c.get(((JFrame) w).getContentPane().getComponent(0))).getJasperPrint();
            }
        }
        // Joins the text of every text element, page by page, with '|' after each one.
        StringBuilder t = new StringBuilder();
        for (JRPrintPage pg : p.getPages()) {
            for (JRPrintElement e : pg.getElements()) {
                if (e instanceof JRPrintText) {
                    t.append(((JRPrintText) e).getFullText()).append("|");
                }
            }
        }
        // The column header block repeats for each question, so it is removed before comparing.
        String r = t.toString().replaceAll("Resposta\\|Masc.\\|Fem.\\|Idade 1\\|Idade 2\\|Idade 3\\|Idade 4\\|Idade 5\\|", "");
        // Each row is a label followed by counts for Masc., Fem. and Idade 1 to 5. For example,
        // Sim counts interviews 1 (male, 20) and 2 (female, 60), giving 1|1|0|1|0|0|1: age 20
        // falls in Idade 2 and age 60 in Idade 5.
        assertEquals("Pesquisa de teste|1 - Sexo|Feminino|0|2|0|0|1|0|1|Masculino|1|0|0|1|0|0|0|"
                + "2 - Idade|20.0|1|0|0|1|0|0|0|30.0|0|1|0|0|1|0|0|60.0|0|1|0|0|0|0|1|"
                + "3 - Gosta?|Nao|0|1|0|0|1|0|0|Sim|1|1|0|1|0|0|1|", r);
        // the report leaves the survey unlocked for the jobs that write it through their own connection
        Apoio.sql(db, "DELETE FROM Respostas");
    }

    @Test
    public void relatorioSemRespostasDeixaAPesquisaAberta() throws Exception {
        Apoio.naTela(() -> new JPrincipal());
        JPrincipal.Abrir(Apoio.pesquisa("").getPath());
        FrameRelatorio[] f = new FrameRelatorio[1];
        Apoio.naTela(() -> {
            f[0] = new FrameRelatorio();
            f[0].setVisible(true);
        });
        // With no interviews, generating the report only shows the warning.
        Apoio.naTela(() -> ((javax.swing.JButton) Apoio.campo(f[0], "jButton2")).doClick());
        assertEquals("Não existem Respostas para esta pesquisa!", Apoio.ultimaMensagem());
        // The shared connection must still answer queries after the failed report.
        assertTrue(JPrincipal.conn.createStatement().executeQuery("SELECT COUNT(*) FROM Perguntas").next());
        Apoio.naTela(() -> Apoio.clicar(f[0], "jButton1"));
    }

    /** Sex in question 1, age in 2, neighbourhood (CSOC 62) in 3, GPS in Respostas. */
    static File pesquisa() throws Exception {
        // The GPS values cover a '*' separator, a ';' separator and an empty value. Answers put
        // Centro in interviews 1 and 2 and Vila in interview 3.
        Apoio.naTela(() -> new JPrincipal());
        File db = Apoio.pesquisa("");
        Apoio.sql(db,
                "INSERT INTO Perguntas (PESCOD, PERCOD, PERTIPO, PERTEXTO, NRCATEG, SEXO, IDADE, CSOC, MENSAGEM) VALUES (1, 1, 1, 'Sexo', 2, 1, 0, 0, ''),"
                + " (1, 2, 4, 'Idade', 0, 0, 1, 0, ''), (1, 3, 6, 'Bairro', 0, 0, 0, 62, '')",
                "INSERT INTO PerguntasC VALUES (1, 1, 1, 'Masculino', 1, 0), (1, 1, 2, 'Feminino', 1, 0)",
                "INSERT INTO Respostas (PESCOD, ENTCOD, GPS) VALUES (1, '1', '-5.1*-35.1'), (1, '2', '-5.2;-35.2'), (1, '3', '')",
                "INSERT INTO RespostasC (PESCOD, ENTCOD, PERCOD, TEXTO, VALOR) VALUES (1, 1, 1, 'Masculino', 0), (1, 1, 2, '', 20), (1, 1, 3, 'Centro', 0),"
                + " (1, 2, 1, 'Feminino', 0), (1, 2, 2, '', 40), (1, 2, 3, 'Centro', 0), (1, 3, 1, 'Feminino', 0), (1, 3, 2, '', 70), (1, 3, 3, 'Vila', 0)");
        JPrincipal.Abrir(db.getPath());
        return db;
    }

    @Test
    public void gradeContaPorRegiaoSexoEIdade() throws Exception {
        File db = pesquisa();
        File pasta = db.getParentFile();
        // Grade reads and writes a separate Grade.db, built here from Grade.sql.
        Apoio.esquema(new File(pasta, "Grade.db"), "Grade.sql");
        Grade[] f = new Grade[1];
        // with the neighbourhood flag at 0 there is no grade by neighbourhood: the window just closes
        Files.write(new File(pasta, "Config.txt").toPath(), "cfg\nbairros.txt;x;0;0\n".getBytes("ISO-8859-1"));
        Apoio.naTela(() -> {
            f[0] = new Grade();
            f[0].setVisible(true);
        });
        // Waits up to 50 × 100 ms for the window to dispose itself.
        for (int t = 0; t < 50 && f[0].isDisplayable(); t++) {
            Thread.sleep(100);
        }
        assertFalse(f[0].isDisplayable());
        // With the neighbourhood flag at 1, bairros.txt maps Centro to Norte and Vila to Sul.
        // GradeRespostas_TT.txt gives Norte a target row of 14 counts after its header.
        Files.write(new File(pasta, "Config.txt").toPath(), "cfg\nbairros.txt;x;1;0\n".getBytes("ISO-8859-1"));
        Files.write(new File(pasta, "bairros.txt").toPath(), "BAIRRO\tREGIAO\nCentro\tNorte\nVila\tSul\n".getBytes("ISO-8859-1"));
        Files.write(new File(pasta, "GradeRespostas_TT.txt").toPath(), "REGIAO\nNorte\t3\t2\t0\t0\t2\t0\t1\t0\t0\t2\t0\t0\t0\t0\n".getBytes("ISO-8859-1"));
        Apoio.naTela(() -> {
            f[0] = new Grade();
            f[0].setVisible(true);
        });
        Apoio.naTela(() -> f[0].Close());
        // Each region lists its neighbourhoods and a TOTAL. Only Norte has a target, so only Norte
        // gets Grade and FALTAM rows, where FALTAM is the target minus the TOTAL: 3-1=2, 2-1=1,
        // 2-1=1. TOTAL GERAL adds the region totals, for example 1+1=2 in the second count. The
        // CSV's header line is stripped before comparing.
        assertEquals("Centro;Norte;1;1;0;0;1;0;0;0;0;1;0;0;0;0\n"
                + "TOTAL;Norte;1;1;0;0;1;0;0;0;0;1;0;0;0;0\n"
                + "Grade;Norte;3;2;0;0;2;0;1;0;0;2;0;0;0;0\n"
                + "FALTAM;Norte;2;1;0;0;1;0;1;0;0;1;0;0;0;0\n"
                + "Vila;Sul;0;1;0;0;0;0;0;0;0;0;0;0;0;1\n"
                + "TOTAL;Sul;0;1;0;0;0;0;0;0;0;0;0;0;0;1\n"
                + "TOTAL GERAL;;1;2;0;0;1;0;0;0;0;1;0;0;0;1\n",
                new String(Files.readAllBytes(new File(pasta, "GradeRespostas.csv").toPath()), "ISO-8859-1").replaceFirst("^[^\n]*\n", ""));
    }

    @Test
    public void graficoContaRespostasEMapaTemUmaLinhaPorGps() throws Exception {
        File db = pesquisa();
        Graph[] f = new Graph[1];
        Apoio.naTela(() -> {
            f[0] = new Graph();
            f[0].setVisible(true);
        });
        // Graph writes its page to this fixed path, and the file is deleted once read.
        File html = new File("C:\\TResearchW\\Graph.html");
        Apoio.naTela(() -> {
            JPrincipal.i = 0;
            ((JButton) Apoio.campo(f[0], "Marcar")).doClick();
            ((JRadioButton) Apoio.campo(f[0], "Chart")).setSelected(true);
            ((JButton) Apoio.campo(f[0], "GerGraph")).doClick();
            ((JButton) Apoio.campo(f[0], "CsvMaps")).doClick();
            f[0].Close();
        });
        String pagina = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        html.delete();
        // The chart data counts question 1: one Masculino and two Feminino.
        assertTrue(pagina, pagina.contains("['Masculino', 1],\n          ['Feminino', 2]\n"));
        // One line per interview. Both the '*' and ';' forms split into LAT and LON, the empty GPS
        // gives two empty cells, and date and time are null because the fixture leaves them unset.
        assertEquals("LAT,LON,CODIGO,DATA,Hora In,Hora Fim, COTA\n-5.1,-35.1,'1',null,null,null,\n-5.2,-35.2,'2',null,null,null,\n,,'3',null,null,null,\n",
                new String(Files.readAllBytes(new File(db.getParentFile(), "GPS_Maps.csv").toPath()), "UTF-8"));
    }

    @Test
    public void graficoDePesquisaSemPerguntasFechadasAbreVazio() throws Exception {
        Apoio.naTela(() -> new JPrincipal());
        JPrincipal.Abrir(Apoio.pesquisa("").getPath());
        Apoio.naTela(() -> {
            Graph g = new Graph();
            g.setVisible(true);
            ((javax.swing.JTable) Apoio.campo(g, "lQuestTB")).setModel(new javax.swing.table.DefaultTableModel());
            g.Close();
        });
    }
}
