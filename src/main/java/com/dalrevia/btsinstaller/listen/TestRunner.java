/*
 * Drives one BTS test session as a state machine over an Abis TCP link, from connect through
 * optional software activation, one or more test runs and an optional calibration-history update,
 * back to disconnect. Public calls such as connect, startTest, stopTest and disconnect only start
 * actions. The link's status callback and the procedure status callback then move the shared state
 * field on. Because a single procedure field holds whichever procedure is running, the procedure
 * callback works out which one reported from the current state. Every transition goes through
 * newState, which notifies the registered listeners.
 */
package com.dalrevia.btsinstaller.listen;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationRecordsService;
import com.dalrevia.btsinstaller.calibration.BtsCalibrationRecordsServiceImpl;
import com.dalrevia.btsinstaller.domain.BtsCalibrationRecordBase;
import com.dalrevia.gsm1221procedures.EnumProcedureStatus;
import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.gsm1221procedures.PerformTest;
import com.dalrevia.gsm1221procedures.ProcedureBase;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.ProcedureStatusInterface;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.gsm1221procedures.SwActivation;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencySyncOptions;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaInServiceTime;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTestReportInfo;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBus;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUpTime;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeTestNo;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.transports.AbisIdentity;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisTcpClient;
import com.dalrevia.transports.EnumAbisStatus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TestRunner implements AbisStatusInterface,ProcedureStatusInterface
{

   /**
    * The calibration record service is created here, but the Abis client is only built when
    * connect runs, so abisClient stays null until then.
    */
   public TestRunner(BtsConfiguration bts)
   {
      this.bts=bts;
      btsCalService = new BtsCalibrationRecordsServiceImpl();
   }
   
   /**
    * Only TEST_IDLE starts a connection. In any other state, listeners get an event with the state
    * unchanged and an explanatory message.
    */
   public synchronized void connect()
   {
      if(state==TEST_IDLE){
         attemptToConnect();
      }
      else{
         newState(state,"Connection not attempted - TestRunner busy",null);
      }
   }
   /**
    * Read by attemptToStartTest, so a change takes effect from the next run, including later
    * repeats of a test already started.
    */
   public synchronized void setUseTrx( final boolean _useTrx)
   {
      useTrx =_useTrx;
   }
   
   /**
    * Only TEST_READY accepts a test. repeatsToGo is loaded here and decremented once per run. When
    * the frequency-sync options IE is present and set, the BTS up-time, and possibly its timing
    * bus, is checked before the first run; otherwise the test starts at once.
    */
   public synchronized void startTest(TestData.TestInput aTestInput,TestData.TestResult aTestResult)
   {
      if(state==TEST_READY){
         testInput=aTestInput;
         testResult=aTestResult;
         repeatsToGo=aTestInput.getRepeatCount();
         TestData.TestEmbeddedIeFrequencySyncOptions fsIe=(TestData.TestEmbeddedIeFrequencySyncOptions)aTestInput.getEmbeddedIe(Gsm1221IeIpaFrequencySyncOptions.IEI_IPA_FREQUENCY_SYNC_OPTIONS);
         if(fsIe!=null&&fsIe.getSet()){
        	 getUpTime();
         } else {
        	 attemptToStartTest();
         }
      }
      else{
         newState(state,"Test not started - TestRunner busy",null);
      }
   }
   
   /**
    * In starting or running states the procedure is cancelled, and its CANCELLED callback brings
    * the runner back to TEST_READY. While delaying between repeats no procedure is active, so only
    * the repeat timer is cancelled. The attribute-fetch states are refused here.
    */
   public synchronized void stopTest()
   {
      if(state==TEST_STARTING||state==TEST_RUNNING){
         attemptToStopTest();
      }
      else if(state==TEST_DELAYING){
         stopTimer();
         newState(TEST_READY,"Ready to run test",null);
      }
      else{
         newState(state,"Test can't be stopped as no test is running",null);
      }
   }
   
   /**
    * States with a live link but no procedure disconnect directly. Where a procedure is active it
    * is cancelled and finishing is set, so its final callback calls disconnect again from
    * TEST_READY or TEST_CONNECTED. While connecting, finishing makes a later ACTIVE report
    * disconnect immediately.
    */
   public synchronized void disconnect()
   {
      switch(state){
      case TEST_CONNECTED:
      case TEST_DELAYING:
      case TEST_READY:
         newState(TEST_DISCONNECTING,"Disconnecting",null);
         abisClient.disconnect();
         break;
      case TEST_IDLE:
         break;
      case TEST_CONNECTING:
         finishing=true;
         newState(TEST_DISCONNECTING,"Disconnecting",null);
         abisClient.disconnect();
         break;
      case TEST_STOPPING:
         finishing=true;
         newState(TEST_DISCONNECTING,"Disconnecting",null);
         abisClient.disconnect();
         break;
      case TEST_DISCONNECTING:
         break;
      case TEST_ACTIVATING:
      case TEST_GETTING_UP_TIME:
      case TEST_GETTING_TIMING_BUS:
      case TEST_STARTING:
      case TEST_RUNNING:
      case UPDATE_CALIBRATION_HISTORY:
      case UPDATE_CALIBRATION_HISTORY_FINISHED:
         newState(TEST_STOPPING,"Stopping ...",null);
         finishing=true;
         procedure.cancel();
         break;
      }
   }
   
   
   /**
    * Clears finishing from any earlier session and registers this runner for link status callbacks
    * before connecting. The timeout is armed before the state becomes TEST_CONNECTING. Any
    * exception while building or connecting the client returns the runner to TEST_IDLE with that
    * exception in the event.
    */
   private void attemptToConnect()
   {
      finishing=false;
      abisTimeout = bts.getAbisTimeout();
      AbisIdentity id= new AbisIdentity("IPA_2ND_OML");
      try {
         abisClient=new AbisTcpClient(id, bts.getSslConfiguration().getSecurityDllInterface());
         abisClient.registerStateChangeInterface(this);
         abisClient.connect(bts.getTcpConnectionParams());
         startAbisTimeout();
         logger.log(Level.INFO, "connecting for test",bts);
         newState(TEST_CONNECTING,"Connecting",null);
      }
      catch (Exception e) {
         newState(TEST_IDLE,"Connection failed",e);
      } 
   }
  
   /**
    * Reads frequency control, in-service time and calibration history. The COMPLETE callback
    * handles the result in the UPDATE_CALIBRATION_HISTORY branch.
    */
   private void getAttributesRequiredForCalibrationHistoryUpdate()
   {
      Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(
            new byte[]{Gsm1221IeIpaFrequencyControl.IEI_IPA_FREQUENCY_CONTROL,
                       Gsm1221IeIpaInServiceTime.IEI_IPA_IN_SERVICE_TIME,
                       Gsm1221IeIpaCalibrationHistory.IE_IPA_CALIBRATION_HISTORY});
      GetNvAttributes proc = new GetNvAttributes(this,required);
     
      procedure=proc;
      procedure.action(abisClient, null, 0);
      newState(TestRunner.UPDATE_CALIBRATION_HISTORY,"Update Bts Calibration History attribute", null);
   }  
   /**
    * Whether the up-time comes back decides whether the timing bus is queried next or the test
    * starts directly.
    */
   private void getUpTime()
   {
      Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(
            new byte[]{Gsm1221IeIpaUpTime.IEI_IPA_UP_TIME});
      GetAttributes proc = new GetAttributes(this,required);
     
      procedure=proc;
      procedure.action(abisClient, null, 0);
      newState(TestRunner.TEST_GETTING_UP_TIME,"Testing for Timing Bus attribute", null);
   }
   /**
    * The timing bus is read from the RADIO_CARRIER object, and the COMPLETE callback checks
    * whether the OCXO is active.
    */
   private void getTimingBus()
   {
      Gsm1221IeListOfRequiredAttributes required = new Gsm1221IeListOfRequiredAttributes(
            new byte[]{Gsm1221IeIpaTimingBus.IEI_IPA_TIMING_BUS});
      GetAttributes proc = new GetAttributes(this,Gsm1221EnumObjectClass.RADIO_CARRIER,required);
      procedure=proc;
      procedure.action(abisClient,null,0);
      newState(TEST_GETTING_TIMING_BUS,"Fetching Timing Bus attribute",null);
   }   
   /**
    * The run number is computed before the decrement. With a repeat count of 3 and repeatsToGo 3,
    * the label is "run 1 of 3", and repeatsToGo becomes 2. With a count of 0 or 1 no label is
    * shown, and a count of 0 makes repeatsToGo negative.
    */
   private void attemptToStartTest()
   {     
      repeatString="";
      if(testInput.getRepeatCount()>1){
         repeatString=" - run "+(testInput.getRepeatCount()-repeatsToGo+1)+" of "+testInput.getRepeatCount();
      }
      repeatsToGo--;
      PerformTest aPerformTest = new PerformTest(this, useTrx? Gsm1221EnumObjectClass.TRX : Gsm1221EnumObjectClass.RADIO_CARRIER );
      aPerformTest.setTestData( testInput, testResult);
      procedure=aPerformTest;
      procedure.action( abisClient, null ,0);
      newState(TEST_STARTING,"Test starting - "+testInput.getTestName()+repeatString,null);
   }
   /**
    * The state is set before cancelling, so the CANCELLED callback already sees TEST_STOPPING and
    * reports "Test stopped".
    */
   private void attemptToStopTest()
   {
      newState(TEST_STOPPING,"Test stopping",null);
      procedure.cancel();
   }
   /**
    * For ACTIVE, a pending disconnect wins. A primary OML proxy is ready straight away; otherwise
    * software activation runs first. When the site id is missing or 0xFFFF the state stays
    * TEST_CONNECTING with the connect timer still armed, so abisConnectionTimeout later drops the
    * link.
    */
   public synchronized void abisStatusUpdate( EnumAbisStatus status, Object explanation )
   {
      logger.log( Level.CONFIG, "TestRunner.abisStatusUpdate: "+status+" explanation: "+explanation );
      if( status == EnumAbisStatus.ACTIVE ){
         if(finishing){
            abisClient.disconnect();
         }
         else if(abisClient.isPrimaryOmlProxy()){
           logger.log(Level.INFO, "connected "+explanation,bts);
           stopTimer();
           newState(TEST_READY,"Ready to run test",null); 
         }
         else{
            logger.log(Level.INFO, "connected "+explanation,bts);
            Gsm1221UnitId unitId = new Gsm1221UnitId();
            unitId.parse(abisClient.getUnitId());
            Integer siteId = unitId.getSiteId();
            if (siteId == null || siteId.intValue() == 0xFFFF)
            {
               logger.log(Level.WARNING, "unable to start SW Activation",bts);
               logger.log(Level.WARNING, "                   Site Id is 65535");
               newState(state, "Unable to start SW Activation, Site Id is 65535", null);
            } else {
                try
                {
                  stopTimer();
                  procedure = new SwActivation(this);
                  procedure.action( abisClient, null ,bts.getSwactivateTimeout());
                  newState(TEST_ACTIVATING,"SW Activating",null); 

                }
                catch( Exception e )
                {
                  logger.log(Level.WARNING, "failed to start SW Activation",bts);
                  logger.log(Level.WARNING, "                   "+e.getMessage());
                  newState(state,"Failed to start SW Activation",e); 
                }               
            }
         }
      }
      else if( status == EnumAbisStatus.LINK_FAILED ){
         if(state!=TEST_IDLE){
            if(state==TEST_DISCONNECTING){
               newState(TEST_IDLE,"Disconnected",null);
               logger.log(Level.INFO, "disconnected",bts);
            }
            else{
               newState(TEST_IDLE,"Link failed",null);
               logger.log(Level.WARNING, "link failed",bts);
            }
         }
      }
      else if( status == EnumAbisStatus.PROXY_NOT_FOUND ){
         if(state!=TEST_IDLE){
            if(state==TEST_DISCONNECTING){
               newState(TEST_IDLE,"Disconnected",null);
               logger.log(Level.INFO, "disconnected",bts);
            }
            else{
               newState(TEST_IDLE,"Proxy not found",null);
               logger.log(Level.WARNING, "Proxy not found",bts);
            }
         }
      }
      else if( status==EnumAbisStatus.DISCONNECTED){
         if(state==TEST_DISCONNECTING){
            newState(TEST_IDLE,"Disconnected",null);
            logger.log(Level.INFO, "disconnected",bts);
         }
         else{
            newState(TEST_IDLE,"Disconnected",null);
            logger.log(Level.WARNING, "disconnected",bts);
         }
      }
      // Whatever path ended in TEST_IDLE, a connect timer that is still pending is cancelled here.
      if(state==TEST_IDLE){
         stopTimer();  //failsafe
      }
   }
   
  /**
    * ProcedureStatusInterface message
    * @param act
    * @param status
    * @param nackCause
    * @param e
    */
   public synchronized void gsm1221ProcedureStatusUpdate(Object act,EnumProcedureStatus status,Gsm1221EnumNackCause nackCause,ProcedureException e)
   {
      boolean finished=false;
      logger.log(Level.CONFIG, "Status:"+status.toString()+" state: "+state);
      if(status==EnumProcedureStatus.STARTED){
         newState(TEST_RUNNING,"Test running - "+testInput.getTestName()+repeatString,null); 
      }
      else if(status==EnumProcedureStatus.IN_PROGRESS){           
         newState(TEST_RUNNING,"Test running ...",e); 
      }
      else if(status==EnumProcedureStatus.COMPLETE){
         if(state==TEST_ACTIVATING){
            newState(TEST_READY,"Ready to run test",e);
         }
         else if(state==TEST_GETTING_UP_TIME){
            GetAttributes getProc = (GetAttributes)procedure;
            if (getProc.getUpTime() != null)
               getTimingBus();
            else 
            	attemptToStartTest();
         }
         else if(state==TEST_GETTING_TIMING_BUS){
            GetAttributes getProc = (GetAttributes)procedure;
            Gsm1221IeIpaTimingBus tb = getProc.getTimingBus();
            // A missing timing bus is accepted. Only a reported non-OCXO clock blocks the test,
            // returning to TEST_READY with an exception so listeners see why, and repeatsToGo is
            // left untouched.
            if (tb == null || tb.getOcxoActive()) {
            	attemptToStartTest();
            } else {
            	newState(TEST_READY,"Active clock source is not Internal OCXO - cannot adjust frequency",new Exception("Active clock source is not Internal OCXO - cannot adjust frequency"));
            }
         } 
         else if(state == UPDATE_CALIBRATION_HISTORY)
         {
            GetNvAttributes proc = (GetNvAttributes)procedure;
            Integer frequencyControl = proc.getFrequencyControl();
            Integer inServiceTime    = proc.getInServiceTime();
            Gsm1221IeIpaCalibrationHistory calibrationHistory = proc.getCalibrationHistory();
            // If any of the three attributes is missing, no record is stored and nothing is
            // written back, but the test still ends as finished.
            if(calibrationHistory==null || frequencyControl == null || inServiceTime == null)
            {
               finishTestSuccessfully(e);
            } else {
               // The record is stored through the service before SetNvAttributes writes the same
               // history IE back. That write's COMPLETE arrives in
               // UPDATE_CALIBRATION_HISTORY_FINISHED.
               btsCalService.addRecord(
                     calibrationHistory, 
                     bts, 
                     BtsCalibrationRecordBase.BtsCalibrationSource.NETWORK_LISTEN.getCode(),
                     inServiceTime,
                     frequencyControl);
               SetNvAttributes set = new SetNvAttributes(this); 
               set.addNvAttributeIe(calibrationHistory);
               procedure=set;
               set.action(abisClient,null,0);
       
               newState(TestRunner.UPDATE_CALIBRATION_HISTORY_FINISHED,"Update Bts Calibration History attribute finished", null);
            }
         }
         else if(state==UPDATE_CALIBRATION_HISTORY_FINISHED)
         {
            finishTestSuccessfully(e);
         } else if(testInput.getRepeatCount()==0||repeatsToGo>0){
            startRepeatTimeout();
            newState(TEST_DELAYING,"Delaying between tests",e);
         }
         else if(state==TEST_RUNNING 
               && testResult.getTestNumber()==Gsm1221IeTestNo.TEST_NO_FREQUENCY_SYNCHRONISATION
               && testResult.isTestCompleted()
               && testResult.getResultCode() == Gsm1221IeIpaTestReportInfo.RESULT_SUCCESS)
         {
            TestData.TestEmbeddedIeFrequencySyncOptions frequencySyncOptionsIe=
               (TestData.TestEmbeddedIeFrequencySyncOptions)testInput.getEmbeddedIe(Gsm1221IeIpaFrequencySyncOptions.IEI_IPA_FREQUENCY_SYNC_OPTIONS);
            if(frequencySyncOptionsIe!=null &&frequencySyncOptionsIe.getSet())
            {  
               getAttributesRequiredForCalibrationHistoryUpdate();
            }
            else
            {
               finishTestSuccessfully(e);
            }
         }
         else
         {
            finishTestSuccessfully(e);
         }
         // This is set for every COMPLETE, including those that have just started another
         // procedure.
         finished=true;
      }
      else if(status==EnumProcedureStatus.FAILED){
         // An out-of-range NACK while reading the calibration attributes does not fail the run; it
         // ends as finished without a history update.
         if(nackCause==Gsm1221EnumNackCause.PARAMETER_VALUE_OUTSIDE_PERMITTED_RANGE
               && state==TestRunner.UPDATE_CALIBRATION_HISTORY){
            finishTestSuccessfully(e);            
         }
         else{
            // NACK_NULL means no cause was given, so none is appended to either message.
            String logMessage = procedure.getDescription()+" ***FAILED***";
            String listenerMessage = procedure.getDescription()+" failed";
            if(nackCause!=Gsm1221EnumNackCause.NACK_NULL){
               logMessage += " - "+nackCause;
               listenerMessage += ": "+nackCause;
            }
            logger.log(Level.WARNING, logMessage,bts);
            // Going to TEST_CONNECTED makes disconnect take its direct branch. If finishing is
            // also set, the later disconnect call finds TEST_DISCONNECTING and does nothing.
            if (state == TEST_ACTIVATING)
            {
               newState( TEST_CONNECTED,listenerMessage,e);
               disconnect();
            }
            else
            {
               newState( TEST_READY,listenerMessage,e); 
            }
         }
         finished=true;
      }
      else if(status==EnumProcedureStatus.CANCELLED){                            
         logger.log(Level.WARNING, procedure.getDescription()+" - cancelled",bts);
         if (state == TEST_ACTIVATING)
         {
            newState( TEST_CONNECTED,"Software activation cancelled",e);
            disconnect();            
         }
         else
         {
          //testrun cancelled
            newState( TEST_READY,"Test stopped",e);
         }
         finished=true;
      }
      // Completes a disconnect requested while a procedure ran. For example, disconnect in
      // TEST_RUNNING sets TEST_STOPPING and cancels, CANCELLED sets TEST_READY, and this call
      // moves to TEST_DISCONNECTING until the link reports down.
      if(finished&&finishing){
         disconnect();
      }
   }
   
   private void finishTestSuccessfully(ProcedureException e)
   {
      newState(TEST_READY,"Test finished",e);    
   }
   /**
    * The delay is in seconds, so a timeout of 10 schedules 10000 ms. A zero abisTimeout arms no
    * timer. The daemon flag keeps the timer thread from holding the JVM open.
    */
   private void startAbisTimeout()
   {               
      if(abisTimeout!=0){
         timer = new Timer(true);
         timer.schedule(new TimerTask(){

            public void run()
            {
               abisConnectionTimeout();
               
            }},bts.getAbisTimeout()*1000L);
      }
   }
   /**
    * The connect timer and the repeat timer share one field, so any earlier timer is cancelled
    * first. A repeat delay of 5 gives 5000 ms, computed in int arithmetic.
    */
   private void startRepeatTimeout()
   {               
      stopTimer();
      timer = new Timer(true);
      timer.schedule(new TimerTask(){

         public void run()
         {
            repeatTimeout();
            
         }
      },testInput.getRepeatDelay()*1000);
   }
   /**
    * A cancelled Timer cannot be reused, so the field is nulled and each start method builds a new
    * one. Calling this again is then a no-op.
    */
   private void stopTimer()
   {
      if (timer != null)
      {
         timer.cancel();
         timer = null; 
      }
   }
  /**
    * Abis connection timeout
    */
   private synchronized void abisConnectionTimeout()
   {
      if(state!=TEST_CONNECTING&&state!=TEST_DISCONNECTING){
         return;
      }
      abisClient.disconnect();
      newState(TEST_IDLE,bts.getProxyConfiguration().getProxyMode()?"Proxy not found":"Timeout connecting to the BTS",null);
      logger.log(Level.WARNING, bts.getProxyConfiguration().getProxyMode()?"Proxy not found":"timeout connecting to the BTS",bts );
      stopTimer();
   }
  /**
    * Delay between test repeats has elapsed
    */
   private synchronized void repeatTimeout()
   {
      if(state==TEST_DELAYING){
         attemptToStartTest();
      }
   }
      
   /**
    * Refusals pass the current state, so listeners get an event even when nothing changed. Every
    * caller already holds this object's lock, so listeners run on the calling thread with the lock
    * held.
    */
   private void newState(int newState,String message, Exception e)
   {
      state=newState;
      fireStateChanged(message,e);
   }
   
   // TestRunnerListener
   private Vector testRunnerListeners = new Vector();
   /**
    * The state codes are plain distinct ints, held in state and carried in each TestRunnerEvent.
    */
   public static final int TEST_IDLE=                          0;
   public static final int TEST_CONNECTING=                    1;
   public static final int TEST_CONNECTED=                     2;
   public static final int TEST_ACTIVATING=                    3;
   public static final int TEST_READY=                         4;
   public static final int TEST_GETTING_UP_TIME=               5;
   public static final int TEST_GETTING_TIMING_BUS=            6;
   public static final int TEST_STARTING=                      7;
   public static final int TEST_RUNNING=                       8;
   public static final int TEST_DELAYING=                      9;
   public static final int TEST_STOPPING=                     10;
   public static final int TEST_DISCONNECTING=                11;
   public static final int UPDATE_CALIBRATION_HISTORY=        12;
   public static final int UPDATE_CALIBRATION_HISTORY_FINISHED=13;
   
   public synchronized void addTestRunnerListener( TestRunnerListener aListener )
   {
      testRunnerListeners.addElement( aListener );
   }
   
   public synchronized void removeTestRunnerListener( TestRunnerListener aListener )
   {
      testRunnerListeners.removeElement( aListener );
   }
   
   protected void fireStateChanged(String message,Exception e) 
   {
      // The event takes the state at the moment it is built, which is the value newState just
      // assigned.
      TestRunnerEvent anEvent = new TestRunnerEvent(this,state,message,e);
      Vector listeners;
      synchronized( this ){
         listeners = (Vector) testRunnerListeners.clone();
      }
      for( int i = 0 ; i < listeners.size(); i++ ){
         TestRunnerListener l = (TestRunnerListener) listeners.elementAt( i );
         l.testRunnerStateChanged( anEvent );
      }
   } 
   public TestData.TestResult getTestResult()
   {
      return testResult;
   }
   
   public int getState()
   {
     return state; 
   }

   /**
    * Returns false before the first connect and whenever the client's status is anything but
    * ACTIVE.
    */
   public boolean isConnectionActive()
   {
      boolean result = false;
      if (abisClient!=null)
      {
         result = abisClient.getStatus()==EnumAbisStatus.ACTIVE;
      }
      return result;
   }

   /**
    * Security is only reported for an ACTIVE link; otherwise the result is false.
    */
   public boolean isConnectionSecure()
   {
      boolean result = false;
      if (abisClient!=null)
      {
         if (abisClient.getStatus()==EnumAbisStatus.ACTIVE)
            result = abisClient.isConnectionSecure();
      }
      return result;
   }
   
   private int                 state=TEST_IDLE;
   private BtsConfiguration    bts;
   private BtsCalibrationRecordsService btsCalService;  
   private TestData.TestInput  testInput;
   private TestData.TestResult testResult;
   private AbisTcpClient       abisClient=null;
   /**
    * Holds the procedure currently in progress. The procedure callback casts it to GetAttributes
    * or GetNvAttributes based on state, so it must be set before the matching state.
    */
   private ProcedureBase       procedure;
   /**
    * Set by disconnect while connecting or while a procedure runs, and cleared only by the next
    * attemptToConnect.
    */
   private boolean             finishing;
   /**
    * The initial 10 is replaced by the configured value on every connect.
    */
   private int                 abisTimeout=10;
   private Timer               timer=null;
   private Logger              logger=Logger.getLogger(TestRunner.class.getCanonicalName());
   /**
    * Runs left after the current one; with a repeat count of 0 it goes negative and is not
    * consulted.
    */
   private int                 repeatsToGo=0;
   private String              repeatString="";
   private boolean useTrx=false;
}
