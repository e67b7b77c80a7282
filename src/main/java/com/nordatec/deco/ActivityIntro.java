package com.nordatec.deco;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Splash screen held for at least 1500 ms from onCreate before ActivityMain opens.
 */
public class ActivityIntro extends AppCompatActivity
{
    /**
     * TAG용 Class명
     */
    private static String TAG_CLASS = "ActivityMain::";


    /**
     * 앱 시작 시간
     */
    long m_startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Recorded here so that the time until the task runs counts toward the 1500 ms.
        m_startTime = System.currentTimeMillis();
        WYUtil.log(0, TAG_CLASS + "IntroTask::doInBackground - startTime:" + m_startTime);

        // 딜레이 처리를 위해 AsyncTask 사용.
        // UI랑 무관하게 처리하기 위함..
        IntroTask introTask = new IntroTask();
        introTask.execute();
    }

    /**
     * 시작 페이지용 Task
     * 지연시간을 주기 위함
     */
    public class IntroTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params)
        {
            WYUtil.log(0, TAG_CLASS + "IntroTask::doInBackground");
            try
            {
                // 시작 후 1500ms가 지날 때까지 대기한다.
                long endTime = System.currentTimeMillis();
                WYUtil.log(0, TAG_CLASS + "endIntro - endTime:" + endTime);
                WYUtil.log(0, TAG_CLASS + "endIntro - diff:" + (endTime - m_startTime));
                // For example, if the task starts 200 ms after onCreate, it sleeps 1300 ms. If
                // 1500 ms or more have already passed, it does not sleep.
                long lSleep = 1500 - (endTime - m_startTime);
                if (lSleep > 0)
                    Thread.sleep(lSleep);
            }
            catch (Exception e)
            {
                // An interrupted sleep is only logged. "Y" is still returned, so navigation still
                // happens.
                e.printStackTrace();
            }

            return "Y";
        }

        @Override
        protected void onPostExecute(String result)
        {
            WYUtil.log(0, TAG_CLASS + "IntroTask::onPostExecute - result: " + result);

            // 지연 시간을 주었으므로 메인 페이지로 이동.
            if ("Y".equals(result))
            {
                                    /* 인텐트 생성.
                                    Context로부터 다음 액티비티를 실행한다. */
                Intent intent = new Intent(ActivityIntro.this, ActivityMain.class);

                            /* 이미 실행 중인 ActivityMain이 있으면 그 위의 액티비티를 정리하고 재사용한다. */
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        }

        /**
         * A cancelled task does nothing, and no navigation happens.
         */
        @Override
        protected void onCancelled()
        {
        }
    }
}
