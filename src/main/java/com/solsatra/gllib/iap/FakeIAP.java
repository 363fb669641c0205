/*
 * Serves a fixed table of Cash and Coin price points built from local data, and walks a single
 * static state code through the request and feed steps. requestFeed sets 9 and starts
 * FeedLoadTask, which builds the table, restores a saved request and after five seconds sets 2 or
 * 10. sendRequest records the id and type, sets 1 and starts SilentUnlockTask, which after two
 * seconds stamps silentUnlockTime and sets 12. pollState returns the code and advances it: 12
 * becomes 2 inside a five-second window, and 7 becomes 0. All fields are static, so every caller
 * and both task threads share one current request.
 */
package com.solsatra.gllib.iap;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.RecordStoreUtil;
import com.solsatra.gllib.config2.GameSettings;

/**
 * Billing stand-in: a local store of price points with no payment behind it. A request is sent
 * but never paid, so no purchase reaches the purchased state (7); only a test's own setResult may.
 */
public class FakeIAP {
    // current IAP state code
    public static int result = 0;
    /**
     * Id (not array index) of the current request. It is set by sendRequest and restoreState and
     * is -1 after clearStoredState; retryRequest, getCurrentAmount, getCurrentPriceValue and
     * getCurrentPricePoint read it.
     */
    public static int pricePoint;
    /**
     * Type of the current request, matched exactly against "Cash" or "Coin"; null before any
     * request and after clearStoredState.
     */
    public static String itemType = null;
    /**
     * Built from pricePointData by initPricePoints; null means not built. findPricePoint builds it
     * on demand, indexOfPricePoint and getPricePointId return -1, and getAmount and
     * countItemsOfType need it already built. pollState drops it while GLLib.reloadFeed is set.
     */
    public static PricePoint[] pricePoints = null;
    public static int requestTimeout = 10000;
    
    /**
     * Set by restoreState when a non-empty saved record exists and cleared by clearStoredState;
     * FeedLoadTask reads it to choose state 2 over 10.
     */
    public static boolean restored = false;
    public static String[] storeKeys = {"isSMSSent", "packageID", "packageType"};
    /**
     * Record name read by restoreState and overwritten with an empty record by clearStoredState.
     */
    public static String storeKey = "FAKE_IAP";
    
    public static int idleState = 0;
   
    /**
     * Byte position in the saved record that restoreState reads.
     */
    public static int typeOffset = 1;
    public static int priceOffset = 2;
    
    // columns: type, price, currency, price point id, description, amount
    public static String[][] pricePointData = {
        {"Cash", "5000", "VND", "1", " Input terms and condition here .....", "50"},
        {"Cash", "10000", "VND", "2", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "100"},
        {"Cash", "15000", "VND", "3", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "200"},
        {"Cash", "20000", "VND", "4", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "300"},
        {"Cash", "25000", "VND", "5", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "400"},
        {"Cash", "30000", "VND", "6", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "500"},
        {"Coin", "5000", "VND", "1", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "1000"},
        {"Coin", "10000", "VND", "2", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "2000"},
        {"Coin", "15000", "VND", "3", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "3000"},
        {"Coin", "20000", "VND", "4", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "4000"},
        {"Coin", "25000", "VND", "5", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "5000"},
        {"Coin", "30000", "VND", "6", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000", "6000"},
       };
    /**
     * Rows of {country code, terms text}; setLocaleTerms copies the text of the matching row into
     * the description column of every pricePointData row.
     */
    private static String[][] termsByLocale = {
        {"EN", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000"},
        {"DE", "Der Preis f\u044cr diese zus\u0434tzlichen Features richtet sich nach dem Artikel, den du kaufen m\u0446chtest, und deinem Anbieter. Je nach Tarif k\u0446nnen Datengeb\u044chren anfallen. In-App-K\u0434ufe, die w\u0434hrend der Benutzung des Spiels verbraucht werden, k\u0446nnen nicht zwischen Ger\u0434ten \u044cbertragen, nur einmal heruntergeladen, und nach dem Herunterladen nicht ersetzt werden. Dies ist kein Abonnement. Vollst\u0434ndige Nutzungsbedingungen: publisher.example/conditions. Support - E-Mail: support@publisher.example / Telefon: +00-000000000"},
        {"FR", "Le co\u044bt de ces options suppl\u0439mentaires varie en fonction de l'item que vous souhaitez acheter et de votre op\u0439rateur de t\u0439l\u0439phonie mobile. Des frais de message et de donn\u0439es peuvent s'appliquer selon votre forfait. Ces frais seront ajout\u0439s \u0430 votre facture de t\u0439l\u0439phone mobile ou d\u0439duits de votre solde pr\u0439pay\u0439. Les achats effectu\u0439s dans l'application et utilis\u0439s en jeu ne peuvent pas \u043atre transf\u0439r\u0439s entre appareils, ne peuvent \u043atre t\u0439l\u0439charg\u0439s qu'une seule fois et ne peuvent pas \u043atre remplac\u0439s une fois t\u0439l\u0439charg\u0439s. Il ne s'agit pas d'un service d'abonnement. Pour consulter toutes les conditions g\u0439n\u0439rales : publisher.example/conditions. Assistance - e-mail : support@publisher.example, t\u0439l\u0439phone : +00-000000000"},
        {"IT", "Il costo di questa funzionalit\u0430 aggiuntiva varia a seconda dell'oggetto che desideri comprare e a seconda del tuo operatore. Potrebbero applicarsi i costi di trasmissione dati o SMS a seconda del tuo piano tariffario. I costi compariranno sulla tua bolletta o verranno dedotti dal tuo credito prepagato. Gli acquisti all'interno dell'applicazione che vengono consumati nel corso del gioco non sono trasferibili tra dispositivi e si possono scaricare una sola volta. Una volta scaricati, non si possono sostituire. Questo non \u0438 un servizio in abbonamento. Termini e condizioni complete: publisher.example/conditions. Per assistenza, scrivi a support@publisher.example o chiama il numero +00-000000000"},
        {"ES", "El coste de estas caracter\u043dsticas adicionales var\u043da en funci\u0443n del objeto que quieras adquirir y de tu proveedor de telefon\u043da m\u0443vil. Se podr\u0431n aplicar cargos adicionales por mensajer\u043da y tr\u0431fico de datos dependiendo de tu plan. Estos cargos se aplicar\u0431n a tu factura de tel\u0439fono o se deducir\u0431n de tu cr\u0439dito prepago disponible. Las compras realizadas desde la aplicaci\u0443n que se consuman durante el uso del juego, no se pueden transferir entre dispositivos, solo se podr\u0431n descargar una vez y no se podr\u0431n reemplazar una vez que se hayan descargado. Este servicio no es una suscripci\u0443n. T\u0439rminos y condiciones completos: publisher.example/conditions. Para solicitar ayuda, env\u043da un correo electr\u0443nico a support@publisher.example o llama al +00-000000000"},
        {"PT", "O custo destas caracter\u043dsticas adicionais varia, dependendo do objecto que desejas comprar e do teu operador m\u0443vel. Poder\u0431 ser aplicada a cobran\u0437a de taxas por mensagens e dados, dependendo do tarif\u0431rio do cliente. Estes custos s\u0433o enviados para a conta de telem\u0443vel do cliente, ou deduzidos do seu saldo pr\u0439-pago. As compras integradas que s\u0433o consumadas durante a utiliza\u0437\u0433o do jogo n\u0433o podem ser transferidas entre aparelhos, podem apenas ser transferidas uma vez e ap\u0443s serem transferidas, n\u0433o podem ser substitu\u043ddas. Este n\u0433o \u0439 um servi\u0437o de subscri\u0437\u0433o. Termos e Condi\u0437\u0445es Completos: publisher.example/conditions. Para ajuda, envia um email para: support@publisher.example, ou telefona para: +00-000000000"},
        {"RU", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000"},
        {"TR", "Bu ek \u0446zelliklerin fiyati satin almak istediginiz \u044cr\u044cne ve mobil operat\u0446r\u044cn\u044cze bagli olarak degisir. Kullandiginiz pakete g\u0446re mesaj veya veri olarak \u044ccretlendirilebilir. Bu \u044ccretler telefon faturaniza yansir veya hesabiniza y\u044ckl\u044c bakiyeden d\u044cser. Oyun sirasinda kullanilan uygulama i\u0437i \u044cr\u044cnler cihazdan cihaza aktarilamaz, sadece bir kez indirilebilir ve bir kez indirildikten sonra yenisiyle degistirilemez. Bu bir abonelik servisi degildir. Sart ve Kosullarin tamami i\u0437in: publisher.example/conditions. Yardim i\u0437in e-posta adresi: support@publisher.example veya TEL: +00-000000000"},
        {"PL", "Cena tych dodatkowych opcji moze byc r\u0443zna w zaleznosci od elementu, kt\u0443ry chcesz zakupic oraz Twojego operatora. W zaleznosci od abonamentu oplaty za SMS i dane moga byc r\u0443zne. Oplaty zostana doliczone do Twojego rachunku za telefon lub odjete od srodk\u0443w na karcie. Zakupy w aplikacji zuzyte w trakcie gry nie moga byc przenoszone pomiedzy urzadzeniami, mozna je pobrac tylko raz i po pobraniu nie moga byc zastapione. To nie jest usluga prenumeraty. Pelne zasady i warunki: publisher.example/conditions Aby uzyskac pomoc, wyslij email: support@publisher.example lub zadzwon: +00-000000000"},
        {"TH", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000"},
        {"VI", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000"},
        {"US", "The cost of these additional features varies depending on the item you wish to purchase and your mobile operator. Message & data rates may apply depending on your plan. In-app purchases that are consumed during the use of the game cannot be transferred among devices, can only be downloaded once, and cannot be replaced after they have been downloaded. This is not a subscription service. Complete Terms and Conditions: publisher.example/conditions. For help, email: support@publisher.example or call: +00-000000000"},
    };
    
    /**
     * Returns price and currency joined as initPricePoints built them, e.g. "5000VND" for id 1 of
     * type Cash. An unknown id or type yields an empty string from the blank PricePoint.
     */
    public static String getDisplayPrice(int i, String itemType) {
        return findPricePoint(i, itemType).displayPrice;
    }
  	/**
  	 * Parses the price of the matching entry, e.g. id 2 of type Cash gives 10000.0. An unknown id
  	 * returns a blank PricePoint whose empty price fails to parse, and the catch turns that, or
  	 * any other failure, into 0.
  	 */
  	public static float getPriceValue(int i, String itemType)
  	{
  		float res = 0;
  		try
        {
  			res = Float.parseFloat(findPricePoint(i, itemType).price);
        }
        catch (Exception e)
        {
        }        
        return res;
     }

  	/**
  	 * Half of getPriceValue, e.g. 10000.0 becomes 5000.0. An unmatched entry still gives 0,
  	 * because getPriceValue already returns 0 on failure.
  	 */
  	public static float getHalfPriceValue(int i, String itemType) {
  		float res = 0;
  		try
        {
  			res = getPriceValue(i, itemType) / 2;
        }
        catch (Exception e)
        {
        }        
        return res;
    }
    
    /**
     * Returns at once: the request is recorded in the static fields, the state becomes 1, and a
     * new SilentUnlockTask thread moves it to 12 about two seconds later. Each call starts another
     * thread, so repeated calls leave several tasks, each setting 12 and restamping
     * silentUnlockTime.
     */
    public static void sendRequest(int i, String itemType) {
        pricePoint = i;
        FakeIAP.itemType = itemType;
        
        logMessage("\n\n **************** FAKE_IAP::IAP_REQUEST_WAITING ****************\n\n");
      	
        logMessage("FakeIAPLib:: SendRequest: pricePoint = " + i + "   itemType = " + itemType);
        
        setResult(1);
                
        new Thread(new SilentUnlockTask()).start();
    }
    
    /**
     * Gives the same string for every id and type.
     */
    public static String getSmsCode(int i, String itemType) {
    	return "sms_2d";
    }
    
    // skips forward to the next price point that has a description
    public static String getDescription(int i, String itemType) {
        // Walks ids upward from i until a non-empty description turns up. With the built-in data
        // every row has text, so id 1 of type Coin returns its own description at once.
        PricePoint pricePoint = findPricePoint(i, itemType);
        String desc = pricePoint.description;
        int try_idx = i;
        while(desc == null || "".equals(desc)){
        	try_idx++;
        	desc = findPricePoint(try_idx, itemType).description;
        }
        return findPricePoint(try_idx, itemType).description;
    }
    
    /**
     * Unlike findPricePoint it never builds the table, so pricePoints must already exist. Ids are
     * compared as text, so i = 3 becomes "3": id 3 of type Coin returns 3000, and no match returns
     * 0.
     */
    public static long getAmount(int i, String itemType) {
    	int j;
    	for(j = 0; j < pricePoints.length; j++)
        {
            if (pricePoints[j].pricePointId.equals(""+i)  && pricePoints[j].type.equals(itemType))
            {
                return Integer.parseInt(pricePoints[j].amount);
            }
        }        
        return 0;
    }
    
    /**
     * Never returns null. The table is built on first use, and the scan returns the first entry
     * whose numeric id and exact type both match: id 2 of type Coin is entry 7, with price 10000
     * and amount 2000. A miss returns a new PricePoint with every field empty.
     */
    public static PricePoint findPricePoint(int i, String itemType) {
    	if(pricePoints == null)
    		initPricePoints();
    	
    	int j;
        for (j = 0; j < pricePoints.length; j++)
        {
            if (Integer.parseInt(pricePoints[j].pricePointId) == i  && pricePoints[j].type.equals(itemType))
            {
                return pricePoints[j];
            }
        }	
        
        return new PricePoint();
    }
    
    /**
     * Array position of the matching entry, e.g. id 2 of type Coin gives 7 because the six Cash
     * rows come first. Returns -1 on a miss, and also when the table has not been built, since
     * this method never builds it.
     */
    public static int indexOfPricePoint(int i, String itemType) {
        if(pricePoints != null)
        {
        	int j;
            for (j = 0; j < pricePoints.length; j++)
            {
                if (Integer.parseInt(pricePoints[j].pricePointId) == i  && pricePoints[j].type.equals(itemType))
                {
                    return j;
                }
            }	
            return -1;
        }
        else
        {
        	return -1;
        }
    }
    
    // coin entries are stored after all cash entries
    public static int getPricePointId(int i, String itemType) {
    	// Returns -1 when the table has not been built. Here i is a position within the type's own
    	// block, not an id, and must lie between 0 and one less than that type's count. Position 1
    	// of Coin becomes index 1 + 6 = 7 and returns id 2.
    	if(pricePoints == null)
            return -1;
    	if(itemType.equals("Coin"))
        	i += countItemsOfType("Cash");
    	logMessage("FakeIAPLib::----------- GetPricePoint ----------()" + 
    			Integer.parseInt(pricePoints[i].pricePointId) + ",    index == " + i);
    	
    	return Integer.parseInt(pricePoints[i].pricePointId);	
    }
    
    /**
     * Only when GameSettings.enablePrediction is on: the price times 3/2 in integer arithmetic
     * with the currency appended, e.g. 5000 gives 7500 followed by the currency code; otherwise
     * null. No exception is caught, so an unknown id fails in Integer.parseInt on the empty price.
     */
    public static String getDiscountedPrice(int i, String itemType) {
    	if(GameSettings.enablePrediction)
    		return ((Integer.parseInt(findPricePoint(i, itemType).price)*3/2) + findPricePoint(i, itemType).currency);
    	else
    		return null;
    }

    /**
     * With GameSettings.enableReverb on, turns the stored id and type into an array position
     * through indexOfPricePoint: id 2 of Coin gives 7, and -1 if the table is not built. Otherwise
     * returns the stored id itself.
     */
    public static int getCurrentPricePoint() {
    	if(GameSettings.enableReverb)
    		return indexOfPricePoint(pricePoint, itemType);
    	else
    		return pricePoint;
    }
    
    /**
     * Resends with the stored id and type. Before any sendRequest these are 0 and null; after
     * clearStoredState they are -1 and null.
     */
    public static void retryRequest() {
        sendRequest(pricePoint, itemType);
    }

    /**
     * Returns at once after setting state 9. The FeedLoadTask thread rebuilds the table, restores
     * any saved request and five seconds later sets 2 or 10.
     */
    public static void requestFeed() {
    	logMessage("FakeIAPLib:: GetFeed----------- just show location of IAP_GetFeed ----------()");
    	logMessage("\n\n **************** IAP_WAITING_FOR_FEED ****************\n\n");
  	
    	setResult(9);
    	
    	new Thread(new FeedLoadTask()).start();
    }
    
    /**
     * Rebuilds the whole array from pricePointData and replaces any earlier one, so description
     * changes made by setLocaleTerms only show after this runs again.
     */
    public static void initPricePoints() {
    	logMessage("FakeIAPLib:: Init_Feed");
    	
		pricePoints = new PricePoint[pricePointData.length];
		PricePoint pricePoint;
		
		for (int i = 0; i < pricePointData.length; i++)
		{
			pricePoint = new PricePoint();
			// Any type other than exactly "Coin" is stored as "Cash", so later exact matches need
			// one of these two spellings.
			pricePoint.type = pricePointData[i][0].equals("Coin") ? "Coin" : "Cash";
			pricePoint.price = pricePointData[i][1];
			pricePoint.currency = pricePointData[i][2];
			pricePoint.pricePointId = pricePointData[i][3];
			pricePoint.description = pricePointData[i][4];
			pricePoint.displayPrice = (pricePoint.price) + (pricePoint.currency);
			pricePoint.amount = pricePointData[i][5];

			pricePoints[i] = pricePoint;
		}    		
    }
    
    // restores a pending request saved under storeKey
    public static void restoreState() {
        byte[] data = RecordStoreUtil.readRecordPlain(storeKey);
        // An absent or empty record leaves restored, pricePoint and itemType as they were. Since
        // clearStoredState writes an empty record, a restore after it finds nothing.
        if (data != null && data.length != 0)
        {
            restored = true;
            pricePoint = data[typeOffset];
            itemType = data[typeOffset] == 1 ? "Cash" : "Coin";
        }
    }

    /**
     * Forgets the current request both in memory and in storage, but leaves the state code as it
     * is; reset also returns that code to 0.
     */
    public static void clearStoredState() {
    	GLLib.debugPrint("------------ RESET FAKE IAP ------------");
    	
        restored = false;
        pricePoint = -1;
        itemType = null;
        try
        {
            // Writes an empty array rather than deleting the record; restoreState's length check
            // treats this as nothing saved.
            RecordStoreUtil.writeRecordNoKey(storeKey, new byte[0]);
        }
        catch (javax.microedition.rms.RecordStoreException e)
        {
            // A storage failure is only printed; the in-memory fields are already cleared by then.
            GLLib.printException(e);
        }        
    }
    
    public static String getItemType() {
        return itemType;
    }

    /**
     * Amount for the stored request through getAmount, so the table must be built. After
     * clearStoredState, the id -1 and the null type match nothing and give 0.
     */
    public static long getCurrentAmount() {
        return getAmount(pricePoint, itemType);
    }
    
    /**
     * Goes through getPriceValue, which builds the table if needed and gives 0 when nothing
     * matches.
     */
    public static float getCurrentPriceValue() {
        return getPriceValue(pricePoint, itemType);
    }  

    /**
     * Only when GameSettings.enablePrediction is on: the amount times 2/3 with integer division,
     * e.g. id 1 of Coin has 1000, giving 2000 / 3 = 666; otherwise 0. An unknown id makes
     * Integer.parseInt fail on the empty amount.
     */
    public static long getNetAmount(int i, String itemType) {
    	if(GameSettings.enablePrediction)
    		return Integer.parseInt(findPricePoint(i, itemType).amount) * 2 / 3;
    	else
    		return 0;
    }
    
    // returns the state before this poll; a purchase is reported once, then the state goes back to idle
    public static int pollState() {
    	// Dropping the table makes the next findPricePoint rebuild it from pricePointData. The
    	// flag itself is not cleared here, so every poll made while it stays set drops the table
    	// again.
    	if(GLLib.reloadFeed)
    		pricePoints = null;
    	// The value returned is the state before this poll's transitions: a poll that finds 12
    	// inside the window returns 12, and the next poll returns 2.
    	int res = result;
    	if(result == 7)
    	{
    		setResult(0);
    	}
    		
    	else 
    	{
    		if(result == 1)
        		logMessage("\n\n **************** IAP Waiting.... ****************\n\n");
    		if(result == 12)
    		{
    			// State 12 becomes 2 if the poll falls within five seconds of the stamp
    			// SilentUnlockTask left, or if no stamp was ever taken. Stamped at 100000, a poll
    			// at 103000 moves the state to 2; a first poll at 106000 leaves 12 in place until
    			// something else sets the state.
    			GLLib.debugPrint("\n\n **************** Trying to Silent Unlock ****************\n\n");
    			// No payment stands behind this store: the request only reaches IAP_REQUEST_SENT.
    			if(GLLib.getCurrentTime() < (silentUnlockTime + 5000) || silentUnlockTime == 0)
	    		{
	    			GLLib.debugPrint("\n\n **************** Silent Unlock failed switch to IAP_REQUEST_SENT ****************\n\n");
	    			setResult(2);
	    		}
    		}
    	}
    	    	
        return res;
    }

	/**
	 * Upper-cases the code first, so "de" matches "DE". The first matching row's text overwrites
	 * the description of every Cash and Coin row in pricePointData, and an unknown code changes
	 * nothing. PricePoint objects already built keep their old text until initPricePoints runs
	 * again.
	 */
	public static void setLocaleTerms(String country) {
		country = country.toUpperCase();
		
		for(int j = 0; j < termsByLocale.length; j++)
		{
			if(termsByLocale[j][0].equals(country))
			{
				for(int i = 0; i < pricePointData.length; i++)
					pricePointData[i][4] = termsByLocale[j][1];
				break;
			}
		}
	}
	/**
	 * Counts entries whose type equals the argument ignoring case, e.g. "cash" gives 6 with the
	 * built-in data; the table must already be built.
	 */
	public static int countItemsOfType(String itemType)
    {
  	   int retVal = 0;
	 
	   for(int i = 0; i < pricePoints.length; i++)
	     if (pricePoints[i].type.toUpperCase().equals(itemType.toUpperCase()))
	       retVal++;
	  
	    logMessage("FakeIAPLib:: GetItemNumber. number = " + retVal + ", type = " +  itemType);
	   return retVal;
    }
    
    public static void logMessage(String str)
    {
    	GLLib.debugPrint(str);
    }
		
	/**
	 * Always 0, whatever has happened.
	 */
	public static int getError() {
		return 0;
	}

	// No payment stands behind this store, so no code verifies.
	public static boolean verifyCode(int code) {
		GLLib.debugPrint("\n\n **************** Verify code failed ****************\n\n");
		return false;
	}
	
	/**
	 * Clears the stored request and returns the state to 0; silentUnlockTime keeps its last stamp.
	 */
	public static void reset() {
		clearStoredState();
		result = 0;
	}
	
    /**
     * Writes the state code; called from the caller's thread and from the FeedLoadTask and
     * SilentUnlockTask threads alike.
     */
    public static void setResult(int res) {
        result = res;
    }

	/**
	 * Time SilentUnlockTask stamps just before setting 12, and 0 until the first stamp. pollState
	 * measures its five-second window from it and treats 0 as no stamp.
	 */
	static long silentUnlockTime = 0;
}
