package com.galdaro.library.ad;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

/**
 * Clase encargada de normalizar las respuestas que un banner puede tener.
 */
public abstract class AdBanner implements Ad {

    /**
     * These are static, so all banners share one value. Every constructor resets them to 100dp in
     * pixels (200 at density 2.0), and EPAdBanner overwrites them with the ad's own size.
     * Whichever banner wrote last wins.
     */
    static int BANNER_HEIGHT;
    static int BANNER_WIDTH;
    // UI thread
    protected Handler UI_THREAD;
    /**
     * El banner puede ubicarse en cualquier region del contenedor.
     */
    protected Ad.Side viewSide;
    /**
     * El banner puede ser escondido con un gesture (swipe).
     */
    protected boolean hideOnSwipe = true;
    protected Context context;
    private AdBannerLoadingListener listener;

    /**
     * Mensaje para iniciar una animcaión en el UI Thread.
     */
    private static final int START_ANIMATION = 0;
    /**
     * Logging.
     */
    protected boolean isDebuging;
    /**
     * Runs on the main looper. show() comes before start so the view is visible while it animates.
     * Returning false lets the Handler fall through to its own handleMessage.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case START_ANIMATION:

                    ObjectAnimator animator = (ObjectAnimator) msg.obj;
                    show();
                    Utils.LOGD(isDebuging, AdBanner.this.getClass(), "AdBanner inicia animación");
                    animator.start();
                    break;

                default:
                    break;

            }
            return false;
        }
    };

    public AdBanner(Context context) {
        this.context = context;
        isDebuging = false;
        BANNER_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        BANNER_WIDTH = BANNER_HEIGHT;

        // Each banner has its own handler, holding its own callback, until its onDestroy clears it.
        if (UI_THREAD == null)
            UI_THREAD = new Handler(context.getMainLooper(), handlerCallback);

    }

    /**
     * Metodo de utilidad para generar Side
     *
     * @param position String con el cual se genera el Side
     * @return Side correspondiente al parametro position o Side.TOP por defecto
     */
    public static Ad.Side adViewPositionFromString(String position) {

        // Matching is case-sensitive, so "Top" falls back to TOP like any unknown value. A null
        // position throws NullPointerException.
        return position.equals("top") ? Ad.Side.TOP : position.equals("bottom") ? Ad.Side.BOTTOM
                : position.equals("left") ? Ad.Side.LEFT : position.equals("right") ? Ad.Side.RIGHT : Ad.Side.TOP;

    }

    /**
     * Metodo de utilidad para invertir el procedimiento
     *
     * @param position Side al cual se quiere transformar en string
     * @return position en forma de String
     */
    public static String adViewPositionStringFromAdViewPosition(Ad.Side position) {

        // Inverse of adViewPositionFromString for the four sides. A null position gives "".
        return position == Ad.Side.TOP ? "top" : position == Ad.Side.BOTTOM ? "bottom" : position == Ad.Side.LEFT ? "left"
                : position == Ad.Side.RIGHT ? "right" : "";

    }


    @Override
    public void onDestroy() {
        Utils.LOGD(isDebuging, getClass(), "onDestroy");
        this.context = null;
        this.listener = null;
        // Drops a pending delayed hide or animation, so none reaches the destroyed banner.
        UI_THREAD.removeCallbacksAndMessages(null);
        UI_THREAD = null;

    }

    /**
     * Metodo encargado de mostrar la vista una vez cargada
     */
    protected abstract void show();

    @Override
    public void setAdListener(AdBannerLoadingListener listener) {

        this.listener = listener;

    }

    /**
     * @param onClickListener
     */
    public abstract void setOnClickListener(View.OnClickListener onClickListener);

    /**
     * Habilita el log del Banner.
     */
    public void enableLog() {
        this.isDebuging = true;
    }

    /**
     * Deshabilita el log del banner.
     */
    public void disableLog() {
        isDebuging = false;
    }

    /**
     * @return Ad.Side de este banner
     */
    public Ad.Side getViewSide() {
        return viewSide;
    }

    public abstract String getClickURL();


    /**
     * Notifica a través del listener la carga completa del Banner.
     * <p/>
     * Para que este método funcione debe haber un listener definido. Recuerda usar @see AdBannerLoadingListener
     * para registrar los listener.
     */
    protected void notifyAdLoadingCompleted() {
        if (this.listener != null)
            this.listener.onAdLoadingComplete(this);
    }

    /**
     * Notifica a través del listener un error en la carga completa del Banner.
     * <p/>
     * Para que este método funcione debe haber un listener definido. Recuerda usar @see AdBannerLoadingListener
     * para registrar los listener.
     *
     * @param e
     */
    protected void notifyAdLoadingError(Exception e) {
        if (this.listener != null)
            this.listener.onAdLoadingError(this, e);
    }

    /**
     * Notifica el evento de ocultamiento del banner.
     */
    protected void notifyAdDismiss() {
        if (this.listener != null)
            this.listener.onAdDismiss(this);
    }

    /**
     * Notifica el evento de clic a través del listener.
     */
    protected void notifyAdClicked() {
        if (this.listener != null)
            this.listener.onAdClicked(this);
    }

    /**
     * Carga una animación enviando un mensaje al Handler.
     * <p/>
     * Solo realiza la operación si no se está ejecutando en el UI Thread. En caso
     * contrario lo inicia directamente. Esto asegura que las operaciones de UI
     * se ejecuten en el UIThread.
     */
    protected void doAnimationOnUIThread(ObjectAnimator animator) {
        // Off the main thread the animator is posted as START_ANIMATION. Both paths call show()
        // before starting it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message msg = Message.obtain(UI_THREAD, START_ANIMATION);
            msg.obj = animator;
            msg.sendToTarget();
        } else {
            show();
            Utils.LOGD(isDebuging, getClass(), "AdBanner inicia animación");
            animator.start();
        }
    }
}
