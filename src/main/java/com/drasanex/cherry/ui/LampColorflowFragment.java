/*
 * Shows the colour-flow panel and opens ColorflowModeActivity when its button is tapped.
 */
package com.drasanex.cherry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drasanex.cherry.R;

public class LampColorflowFragment extends Fragment {
   private Button colorFlowButton;
   private View rootView;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.fragment_color_flow, container, false);
      this.rootView.findViewById(R.id.color_flow_bg);
      this.colorFlowButton = (Button)this.rootView.findViewById(R.id.setColorFlow);
      this.colorFlowButton.setOnClickListener(new ColorFlowClickListener(this));
      return this.rootView;
   }

   /** Opens the colour-flow editor. */
   static class ColorFlowClickListener implements View.OnClickListener {
      private final LampColorflowFragment fragment;

      ColorFlowClickListener(LampColorflowFragment fragment) {
         this.fragment = fragment;
      }

      public void onClick(View v) {
         // getActivity() supplies the context, so the tap must come while the fragment is
         // attached.
         fragment.startActivity(new Intent(fragment.getActivity(), ColorflowModeActivity.class));
      }
   }
}
