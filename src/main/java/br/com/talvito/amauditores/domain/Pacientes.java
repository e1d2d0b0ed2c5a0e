/*
 * Holds one record of text values and lets Android pass it between components as a Parcelable.
 * writeToParcel writes five of the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Any other field only travels if it is added
 * to both sides in matching position.
 */
package br.com.talvito.amauditores.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Pacientes implements Parcelable {

    private String convenio;
    private String nomePac;
    private String dt_internacao;
    private String ult_visita;
    private String codPac;
    private String hospital;
    private String histInterPac;
    private String qtdDiasPendencia;

    /**
     * Constant shared by all instances; it is neither written to nor read from the Parcel.
     */
    public static final String PATH = "http://www.hospital.example/android/glide/__w-395-593-790-1185__/";

    public String getCovid() {
        return Covid;
    }

    public void setCovid(String covid) {
        Covid = covid;
    }

    /**
     * Declared after its accessors but otherwise like the other fields; it is one of the five
     * values that survive parceling.
     */
    private String Covid;

    public String getAtencaoPrimariaSaude() {
        return AtencaoPrimariaSaude;
    }

    public void setAtencaoPrimariaSaude(String atencaoPrimariaSaude) {
        AtencaoPrimariaSaude = atencaoPrimariaSaude;
    }

    private String AtencaoPrimariaSaude;

    public Pacientes() {}

    /**
     * Sets only the two given values; every other field stays null until its setter is called.
     */
    public Pacientes(String nomePac, String codPac) {
        this.nomePac = nomePac;
        this.codPac = codPac;
    }

    public String getQtdDiasPendencia() {
        return qtdDiasPendencia;
    }

    public void setQtdDiasPendencia(String qtdDiasPendencia) {
        this.qtdDiasPendencia = qtdDiasPendencia;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getConvenio() {
        return convenio;
    }

    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    public String getNomePac() {
        return nomePac;
    }

    public void setNomePac(String nomePac) {
        this.nomePac = nomePac;
    }

    public String getDt_internacao() {
        return dt_internacao;
    }

    public void setDt_internacao(String dt_internacao) {
        this.dt_internacao = dt_internacao;
    }

    public String getUlt_visita() {
        return ult_visita;
    }

    public void setUlt_visita(String ult_visita) {
        this.ult_visita = ult_visita;
    }

    public String getCodPac() {
        return codPac;
    }

    public void setCodPac(String codPac) {
        this.codPac = codPac;
    }

    public String getHistInterPac() {
        return histInterPac;
    }

    public void setHistInterPac(String histInterPac) {
        this.histInterPac = histInterPac;
    }


    // region PARCELABLE

    public Pacientes(Parcel in) {

        // Read order must match the write order in writeToParcel exactly, since a Parcel holds
        // values without names; swapping two lines here would put, for example, the code into
        // nomePac. Fields not read here, such as convenio, hospital and qtdDiasPendencia, are left
        // null in the rebuilt object.
        setNomePac(in.readString());
        setCodPac(in.readString());
        setHistInterPac(in.readString());
        setCovid(in.readString());
        setAtencaoPrimariaSaude(in.readString());
    }

    /**
     * Android calls createFromParcel to rebuild an object and newArray to allocate an array of the
     * given size, filled with nulls.
     */
    public static final Creator<Pacientes> CREATOR = new Creator<Pacientes>() {

        @Override
        public Pacientes createFromParcel(Parcel in) {
            return new Pacientes(in);
        }

        @Override
        public Pacientes[] newArray(int size) {
            return new Pacientes[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors or other special objects.
        return 0;
    }

    // This is where you write the values you want to save to the `Parcel`.
    // The `Parcel` class has methods defined to help you save all of your values.
    // Note that there are only methods defined for simple values, lists, and other Parcelable objects.
    // You may need to make several classes Parcelable to send the data you want.
    @Override
    public void writeToParcel(Parcel dest, int flags) {


        // writeString accepts null, and a null written here comes back as null on read.
        dest.writeString(getNomePac());
        dest.writeString(getCodPac());
        dest.writeString(getHistInterPac());
        dest.writeString(getCovid());
        dest.writeString(getAtencaoPrimariaSaude());
    }

    // endregion
}
