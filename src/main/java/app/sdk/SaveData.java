/*
 * Declares the saved player state. It holds a value map and key list, a coin balance changed
 * through addCoins and spendCoins, and a wallet, history, purchases and slots. It also holds time
 * and range values and a flush call. spendCoins records a CoinRemoveType and an item id with the
 * amount, while addCoins records only a CoinAddType.
 */
package app.sdk;

import com.galratec.sandbox.tools.DataSave.StringSets;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.rewards.CoinRemoveType;
import com.galratec.sandbox.Utils.UniqueItemSet;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public interface SaveData {
    Map getValues();

    ArrayList getKeys();

    boolean hasKey(String key);

    void deleteKey(String s);

    void setEnabled(boolean enabled);

    void setName(String name);

    void removeKey(String key);

    UniqueItemSet getWallet();

    ArrayList getHistory();

    void setKeys(Set keys);

    StringSets getSlots();

    void setTime(long time);

    ArrayList getPurchases();

    void addCoins(int remainder, CoinAddType type);

    void setRange(long start, long end);

    long getOffset(long time);

    void spendCoins(int amount, CoinRemoveType purchaseCost, String itemId);

    int getCoins();

    void setItems(ArrayList saved);

    void flush();

    long getTime();
}
