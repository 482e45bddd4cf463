import javax.swing.JMenuItem;

public class NumberedMenuItem extends JMenuItem
{
    public NumberedMenuItem(int paramInt) { this.menuId = paramInt; }



    public int menuId = -9999;
}
