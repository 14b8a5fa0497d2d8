package sun.way2online.way2verify.Listeners;

public interface Way2VerifyTaskListner {

    void onTaskfinished1( String srvWebSitFunPath, int latestVersion, String updatesNeeded, String URLAPK,  String cntxtString,String packageName);
}
