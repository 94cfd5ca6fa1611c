/*
 * Renders cells so that every cell of a row whose first column reads TOTAL, after trimming, gets a
 * light-yellow background and a bold font. The renderer component is reused for all cells, so
 * other unselected rows are reset to the table background. Selected rows keep the selection colour
 * set by super.
 */
package view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Pinta as linhas "TOTAL" da Grade (primeira coluna) com fundo e fonte próprios.
 */
public class Pintar_Tabela extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if ("TOTAL".equals(String.valueOf(table.getValueAt(row, 0)).trim())) {
            c.setBackground(new Color(255, 255, 153));
            c.setFont(c.getFont().deriveFont(Font.BOLD));
        } else if (!isSelected) {
            c.setBackground(table.getBackground());
        }
        return c;
    }
}
