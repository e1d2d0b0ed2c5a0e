/*
 * Renders a list of patients as RecyclerView rows with name, code, admission and last-visit dates,
 * hospital and insurance, plus a header image loaded through Fresco. The pendencia value given at
 * construction turns on an extra red line showing days without visits. Both the holder constructor
 * and onBindViewHolder read that value, and since it never changes, recycled holders stay
 * consistent. Row clicks go from the holder to the listener set through
 * setRecyclerViewOnClickListenerHack, along with the clicked position. addListItem and
 * removeListItem edit the caller's own list and notify the view.
 */
package br.com.talvito.amauditores.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Pacientes;
import br.com.talvito.amauditores.extras.Funcoes;
import br.com.talvito.amauditores.interfaces.RecyclerViewOnClickListenerHack;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;
import java.util.Random;

public class PacAdapter extends RecyclerView.Adapter<PacAdapter.MyViewHolder> {

    /**
     * The caller's list, not a copy; outside changes to it need their own notify call.
     */
    private List<Pacientes> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context mContext;
    private boolean withAnimation = false;
    private boolean withCardLayout = false;
    public Random rand = new java.util.Random();
    private float scale;
    private int width;
    private int height;
    private int roundPixels;
    /**
     * 1 enables the pending-visits line; any other value hides that view.
     */
    private int pendencia;


    public PacAdapter(Context c, List<Pacientes> l, boolean withAnimation, boolean withCardLayout, int pendencia) {
        mContext = c;
        mList = l;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.withAnimation = withAnimation;
        this.withCardLayout = withCardLayout;

        //define src size
        scale = mContext.getResources().getDisplayMetrics().density;
        // Screen width less a 14dp margin; at density 3.0 and 1440 px, 14*3+0.5 truncates to 42,
        // giving 1398.
        width = mContext.getResources().getDisplayMetrics().widthPixels - (int) (14 * scale + 0.5f);
        // Integer 16:9 height: 1398/16 is 87, times 9 gives 783.
        height = (width / 16) * 9;

        // A 2dp radius; at density 3.0, (int)6.5 gives 6 px.
        roundPixels = (int) (2 * scale + 0.5f);

        this.pendencia = pendencia;
    }

    /**
     * Defaults: animation on, card flag on, pending line off.
     */
    public PacAdapter(Context c, List<Pacientes> l) {
        this(c, l, true, true , 0);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v;

        // Inflates item_car for every row, so that layout must hold the pendencia view id as well
        // as the shared ones.
        v = mLayoutInflater.inflate(R.layout.item_car, viewGroup, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        // Both dates go through Funcoes.formatDataBdEx with style code 1 before being placed after
        // their labels.
        String dtInternacao = Funcoes.formatDataBdEx(1, mList.get(position).getDt_internacao());
        String dtUltVisita = Funcoes.formatDataBdEx(1, mList.get(position).getUlt_visita());
        myViewHolder.tvModel.setText(mList.get(position).getNomePac());
        myViewHolder.tvBrand.setText("Cod: " + mList.get(position).getCodPac());
        myViewHolder.dt_internacao.setText("Dt/Internação: " + dtInternacao);
        myViewHolder.ult_visita.setText("ult/Visita: " + dtUltVisita);
        myViewHolder.hosp.setText("Hospital: " + mList.get(position).getHospital());
        myViewHolder.conv.setText("Convênio: " + mList.get(position).getConvenio());

        // Text is set only in pending mode; otherwise the holder constructor has already hidden
        // this view.
        if (pendencia == 1) {
            myViewHolder.txtpendencia.setText("Qtd/Dias sem visitas: " + mList.get(position).getQtdDiasPendencia());
            // The float overload takes scaled pixels, so 16f follows the user's font scale.
            myViewHolder.txtpendencia.setTextSize(16f);
        }
        // Each override only forwards the Fresco event to the base class, leaving loading behavior
        // unchanged.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);

            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);

            }
        };

        // Stays 0 unless the image view uses MATCH_PARENT or WRAP_CONTENT; on that path mContext
        // must be an Activity or the cast throws ClassCastException.
        int largeur = 0;
        if (myViewHolder.ivCar.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT || myViewHolder.ivCar.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // obtém a maior largura de tela possível
            Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point p = new Point();
            d.getSize(p);
            try {
                largeur = p.x;
            } catch (Exception e) {
                largeur = d.getWidth();
            }
        }

        // Same image name for every row; only the requested width differs.
        String serverUrl = Funcoes.getUrlCustom("gallardo.jpg", largeur);
        Uri uri = Uri.parse(serverUrl);
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true);

        // Reusing the view's current controller lets Fresco recycle it along with the holder.
        AbstractDraweeController controller = controllerBuilder.
                setControllerListener(controllerListener)
                .setOldController(myViewHolder.ivCar.getController()).
                        build();

        // Top-left and top-right corners rounded; the bottom corners stay square.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(roundPixels, roundPixels, 0, 0);

        myViewHolder.ivCar.setController(controller);

        myViewHolder.ivCar.getHierarchy().setRoundingParams(roundingParams);

        if (withAnimation) {
            //animando view
            try {
                // A 700 ms Tada on each bind, including rows scrolled back into view; exceptions
                // are printed and binding continues.
                YoYo.with(Techniques.Tada).duration(700).playOn(myViewHolder.itemView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    //add item
    public void addListItem(Pacientes c, int position) {
        // Position must lie between 0 and the size; the single-item notify animates just the new
        // row.
        mList.add(position, c);
        notifyItemInserted(position);
    }

    //remove item
    public void removeListItem(int position) {
        // An index outside the list throws before notifyItemRemoved is reached.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Non-static, so it reads the adapter's pendencia and click listener directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView ivCar;
        public TextView tvModel;
        public TextView tvBrand;
        public TextView dt_internacao;
        public TextView ult_visita;
        public TextView hosp;
        public TextView conv;
        public TextView txtpendencia;

        public MyViewHolder(View v) {
            super(v);
            ivCar = v.findViewById(R.id.iv_car);
            tvModel = v.findViewById(R.id.tv_model);
            tvBrand = v.findViewById(R.id.tv_brand);
            dt_internacao = v.findViewById(R.id.dt_internacao);
            ult_visita = v.findViewById(R.id.ult_visita);
            hosp = v.findViewById(R.id.hospital);
            conv = v.findViewById(R.id.convenio);
            txtpendencia = v.findViewById(R.id.pendencia);
            // Decided once per holder; since pendencia is fixed for the adapter, the color or
            // hidden state holds through recycling.
            if (pendencia == 1){
                txtpendencia.setTextColor(Color.RED);
            } else {
                txtpendencia.setVisibility(View.GONE);
            }
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored; otherwise the listener gets the clicked
            // view and the holder's position.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }
}
