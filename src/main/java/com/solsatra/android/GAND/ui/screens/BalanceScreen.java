/*
 * Shows one text line built from localized string 179, with the arena's remote name (cut to 20
 * characters) put in place of its '%' token. onInit fetches text area 1 before showBalance writes
 * to it, then calls onHide.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;

public class BalanceScreen extends GuiLayer
{

    private TextArea infoText;

    public BalanceScreen()
    {
    }

    public BalanceScreen(int layerId, short frameTable[][])
    {
        super(layerId, frameTable);
    }

    private void showBalance()
    {
        String s = Strings.truncate(Arena.getInstance().getRemoteName(), 20);
        setInfoText(Strings.replaceToken(179, s, '%'), true);
    }

    public void setInfoText(String s, boolean visible)
    {
        infoText.setString(s);
        infoText.setVisible(visible);
    }

    @Override
    public void onInit()
    {
        setFlag2(true);
        infoText = getTextArea(1);
        showBalance();
        onHide();
    }
}
