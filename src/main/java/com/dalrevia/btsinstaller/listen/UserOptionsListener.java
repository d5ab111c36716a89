package com.dalrevia.btsinstaller.listen;

import java.util.EventListener;

/**
 * COMMANDS THAT CAN BE SENT TO THE LISTENER
 *
 */
public interface UserOptionsListener extends EventListener
{
	/**
	 * Changes if all the ARFCNS are shown
	 * @param event Event
	 */
     public void userOptionShowAllArfcnsChanged(UserOptionsEvent event);

     /**
      * Changes the option to show Rxlev in DBm
      * @param event Event
      */
     public void userOptionRxlevDisplayChanged(UserOptionsEvent event);

     /**
      * Changes the option to show MCC MNC
      * @param event Event
      */
     public void userOptionMccMncTextChanged(UserOptionsEvent event);
}
