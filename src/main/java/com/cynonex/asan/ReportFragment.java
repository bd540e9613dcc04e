/*
 * A menu of reports: it inflates fragment_report and wires eight layout rows, each opening one
 * report activity. Each tap starts its activity with a plain Intent and no extras, so every report
 * screen picks its own filters. The fragment keeps no state beyond the view it returns.
 */
package com.cynonex.asan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynonex.asan.report.BonusReportActivity;
import com.cynonex.asan.report.DairyRegisterReportActivity;
import com.cynonex.asan.report.MemberMasterActivity;
import com.cynonex.asan.report.MemberPassbookActivity;
import com.cynonex.asan.report.MemberSlipReport;
import com.cynonex.asan.report.PaymentRegisterReport;
import com.cynonex.asan.report.SessionReport;
import com.cynonex.asan.report.SessionTimeReport;

/**
 * Menu only; the fragment holds no data, and each row only calls startActivity on the hosting
 * activity.
 */
public class ReportFragment extends Fragment {

    /**
     * A typed null inflate parent, so the layout neither attaches to nor takes layout params from
     * the container.
     */
    final ViewGroup nullParent=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Every findViewById below expects its id in fragment_report. A missing id returns null
        // and the matching setOnClickListener throws, which stops the fragment from being created.
        View view = inflater.inflate(R.layout.fragment_report, nullParent);

        LinearLayout memberSlip = (LinearLayout)view.findViewById(R.id.memberSlipLayout);
        LinearLayout sessionReport = (LinearLayout)view.findViewById(R.id.sessionReportLayout);
        LinearLayout paymentReport = (LinearLayout)view.findViewById(R.id.paymentReportLayout);
        LinearLayout bonusReport = (LinearLayout) view.findViewById(R.id.bonusReportLayout);
        LinearLayout sessionTimeReport = (LinearLayout)view.findViewById(R.id.sessionTimeReportLayout);
        LinearLayout memberMasterReport = (LinearLayout)view.findViewById(R.id.memberMasterReportLayout);
        LinearLayout membersPassbookReport = (LinearLayout)view.findViewById(R.id.membersPassbookReportLayout);
        LinearLayout dairyReport = (LinearLayout)view.findViewById(R.id.dairyReportLayout);

        // Each listener builds a new Intent on each tap, so repeated taps can open the same report
        // more than once.
        dairyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), DairyRegisterReportActivity.class);
                startActivity(in);
            }
        });

        sessionTimeReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SessionTimeReport.class);
                startActivity(in);
            }
        });

        memberSlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), MemberSlipReport.class);
                startActivity(in);
            }
        });

        sessionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SessionReport.class);
                startActivity(in);
            }
        });

        paymentReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), PaymentRegisterReport.class);
                startActivity(in);
            }
        });

        bonusReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern written inline: the activity is created with no extras, and any
                // input comes from the report screen itself.
                startActivity(new Intent(getActivity(), BonusReportActivity.class));
            }
        });

        memberMasterReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MemberMasterActivity.class));
            }
        });

        membersPassbookReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MemberPassbookActivity.class));
            }
        });

        // The view is returned with all eight listeners attached; a tap does nothing else here
        // once its report activity starts.
        return view;

    }
}
