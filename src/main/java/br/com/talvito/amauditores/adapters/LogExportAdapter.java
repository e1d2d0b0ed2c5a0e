/*
 * Binds a list of closing or visit log records into RecyclerView rows. The mode is fixed at
 * construction, and it decides whether each row shows closing fields or visit fields. The
 * RecyclerView calls onCreateViewHolder to inflate a card or plain row layout. It then calls
 * onBindViewHolder for each position, which fills the texts, loads a header image through Fresco
 * and can play a Tada animation. The adapter holds the caller's list directly, so addListItem and
 * removeListItem change that same list and notify the view in the same step.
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
import br.com.talvito.amauditores.domain.Log_Fechamentos_Visitas;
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

public class LogExportAdapter extends RecyclerView.Adapter<LogExportAdapter.MyViewHolder> {

    /**
     * The caller's list itself, not a copy; changes made to it elsewhere need a matching notify
     * call on this adapter.
     */
    private List<Log_Fechamentos_Visitas> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private Context mContext;
    private boolean withAnimation = false;
    private boolean withCardLayout = false;
    public Random rand = new java.util.Random();
    /**
     * Display mode: 0 renders each record as a closing entry, and any other value renders it as a
     * visit entry.
     */
    private int fechVisi;

    /**
     * Pixel sizes computed once from screen density in the constructor.
     */
    private float scale;
    private int width;
    private int height;
    private int roundPixels;

    /**
     * Defaults to animated card rows in closing mode (fechVisi 0).
     */
    public LogExportAdapter(Context c, List<Log_Fechamentos_Visitas> l) {
        this(c, l, true, true, 0);
    }

    public LogExportAdapter(Context c, List<Log_Fechamentos_Visitas> l, boolean withAnimation, boolean withCardLayout, int fechVisi) {
        this.fechVisi = fechVisi;
        mContext = c;
        mList = l;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.withAnimation = withAnimation;
        this.withCardLayout = withCardLayout;

        //define src size
        scale = mContext.getResources().getDisplayMetrics().density;
        // Screen width less a 14dp margin rounded to whole pixels; at density 2.0 and 1080 px
        // wide, 14*2+0.5 truncates to 28, so width is 1052.
        width = mContext.getResources().getDisplayMetrics().widthPixels - (int) (14 * scale + 0.5f);
        // 16:9 height with integer division done first: 1052/16 is 65, and times 9 gives 585, a
        // few pixels under the exact 591.75.
        height = (width / 16) * 9;

        // A 2dp corner radius; at density 2.0 this is (int)4.5, which is 4 px.
        roundPixels = (int) (2 * scale + 0.5f);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v;
        // Card or plain layout is chosen once per adapter; both layouts must contain every view id
        // looked up in MyViewHolder.
        if (withCardLayout) {
            v = mLayoutInflater.inflate(R.layout.item_car_card, viewGroup, false);
        } else {
            v = mLayoutInflater.inflate(R.layout.item_car, viewGroup, false);
        }

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        // Closing mode: the type label is resolved through Funcoes, and the generated date is
        // formatted with style code 1.
        if (fechVisi == 0) {
            myViewHolder.tvModel.setText(Funcoes.tipoFechamento(mContext, mList.get(position).getTipoFechamento()));
            myViewHolder.tvBrand.setText("N°Planilha: " + mList.get(position).getPlanilha());
            myViewHolder.dt_internacao.setText("Dt/Gerado: " + Funcoes.formatDataBdEx(1, mList.get(position).getDataGerado()));
            // Status text and green color are fixed, so every row in both modes reads as sent
            // successfully.
            myViewHolder.ult_visita.setText("Status: Enviado com sucesso!");
            myViewHolder.ult_visita.setTextColor(Color.GREEN);
            // Hospital and insurance views are blanked and hidden on every bind in both modes, so
            // a recycled row never shows them.
            myViewHolder.hosp.setText("");
            myViewHolder.hosp.setVisibility((View.GONE));
            myViewHolder.conv.setText("");
            myViewHolder.conv.setVisibility((View.GONE));
        } else {
            myViewHolder.tvModel.setText(mList.get(position).getTipoVisita());
            myViewHolder.tvBrand.setText("Hospital: " + mList.get(position).getCodPac());

            String descFec = "Descrição: ";
            // UTI visits relabel the description as a day count; getTipoVisita must be non-null
            // here because equals is called on its result.
            if (mList.get(position).getTipoVisita().equals("UTI")) {
                descFec = "Qtd Dias: ";
            }
            myViewHolder.dt_internacao.setText(descFec + mList.get(position).getDescPac());
            myViewHolder.ult_visita.setText("Status: Enviado com sucesso!");
            myViewHolder.ult_visita.setTextColor(Color.GREEN);
            myViewHolder.hosp.setText("");
            myViewHolder.hosp.setVisibility((View.GONE));
            myViewHolder.conv.setText("");
            myViewHolder.conv.setVisibility((View.GONE));
        }

        // Each override only forwards the Fresco event to the base class, so loading behaves as it
        // would with no listener.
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

        // Requested image width; it stays 0 unless the image view is sized with MATCH_PARENT or
        // WRAP_CONTENT, and on that path mContext must be an Activity or the cast throws
        // ClassCastException.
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
        // Every row asks for the same image name; only the width passed along varies.
        String serverUrl = Funcoes.getUrlCustom("gallardo.jpg", largeur);
        Uri uri = Uri.parse(serverUrl);
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true);

        // Handing over the view's current controller lets Fresco reuse it when the holder is
        // recycled, instead of starting fresh on each bind.
        AbstractDraweeController controller = controllerBuilder.
                setControllerListener(controllerListener)
                .setOldController(myViewHolder.ivCar.getController()).
                        build();


        // Rounds only the top-left and top-right corners; the bottom two stay square.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(roundPixels, roundPixels, 0, 0);

        myViewHolder.ivCar.setController(controller);

        myViewHolder.ivCar.getHierarchy().setRoundingParams(roundingParams);

        if (withAnimation) {
            //animando view
            try {
                // Plays a 700 ms Tada on the whole row at every bind, so it also runs as rows
                // scroll back into view; any exception is printed and the row is still shown.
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
    public void addListItem(Log_Fechamentos_Visitas c, int position) {
        // Position must be between 0 and the current size; notifying only that insertion animates
        // the single row instead of rebinding the whole list.
        mList.add(position, c);
        notifyItemInserted(position);
    }

    //remove item
    public void removeListItem(int position) {
        // Position must be an existing index, otherwise List.remove throws
        // IndexOutOfBoundsException before any notify runs.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Caches each row's views once, so later binds of a recycled row skip the findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView ivCar;
        public TextView tvModel;
        public TextView tvBrand;
        public TextView dt_internacao;
        public TextView ult_visita;
        public TextView hosp;
        public TextView conv;

        public MyViewHolder(View v) {
            super(v);
            ivCar = v.findViewById(R.id.iv_car);
            tvModel = v.findViewById(R.id.tv_model);
            tvBrand = v.findViewById(R.id.tv_brand);
            dt_internacao = v.findViewById(R.id.dt_internacao);
            ult_visita = v.findViewById(R.id.ult_visita);
            hosp = v.findViewById(R.id.hospital);
            conv = v.findViewById(R.id.convenio);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
