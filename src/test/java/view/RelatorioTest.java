package view;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.io.File;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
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
            try {
                ((JCheckBox) Apoio.campo(f[0], "AtPar")).setSelected(true);
                ((javax.swing.JButton) Apoio.campo(f[0], "jButton2")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JasperPrint p = null;
        for (Frame w : Frame.getFrames()) {
            if (w.isShowing() && "Report".equals(w.getTitle())) {
                java.lang.reflect.Field c = JRViewer.class.getDeclaredField("viewerContext");
                c.setAccessible(true);
                p = ((JRViewerController) c.get(((JFrame) w).getContentPane().getComponent(0))).getJasperPrint();
            }
        }
        StringBuilder t = new StringBuilder();
        for (JRPrintPage pg : p.getPages()) {
            for (JRPrintElement e : pg.getElements()) {
                if (e instanceof JRPrintText) {
                    t.append(((JRPrintText) e).getFullText()).append("|");
                }
            }
        }
        String r = t.toString().replaceAll("Resposta\\|Masc.\\|Fem.\\|Idade 1\\|Idade 2\\|Idade 3\\|Idade 4\\|Idade 5\\|", "");
        assertEquals("Pesquisa de teste|1 - Sexo|Feminino|0|2|0|0|1|0|1|Masculino|1|0|0|1|0|0|0|"
                + "2 - Idade|20.0|1|0|0|1|0|0|0|30.0|0|1|0|0|1|0|0|60.0|0|1|0|0|0|0|1|"
                + "3 - Gosta?|Nao|0|1|0|0|1|0|0|Sim|1|1|0|1|0|0|1|", r);
    }
}
