/*
 * Menu item holding a menuId; the constructor's value replaces the -9999 field default.
 */
import javax.swing.JMenuItem;

public class NumberedMenuItem extends JMenuItem
{
    public NumberedMenuItem(int menuId) { this.menuId = menuId; }



    public int menuId = -9999;
}
