/*
 * Fills a spreadsheet template asset with one parcel's identifiers, area, perimeter and activity
 * log, and writes the result into the app's files directory. It also filters local log entries
 * using criteria given in a JSON object. generateReport reads the SYNCFIREBASE preference to
 * choose its source: Realm, or Firestore through FirebaseHelper. On the Firestore side it blocks
 * on Tasks.await, which throws when called on the main thread. filtrardiarios always queries the
 * local Realm and returns detached copies.
 */
package dorneza.com.visorsigpac.data;

import dorneza.com.visorsigpac.data.beans.FbDiario;
import dorneza.com.visorsigpac.data.beans.FbParcela;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;
import dorneza.com.visorsigpac.data.beans.RMParcela;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcelReporter {

    /**
     * Returns the written file. Log entries fill the sheet from zero-based row 13 downward, newest
     * first.
     */
    public static File generateReport(Context context, String parcelaId, byte[] parcelimage) throws IOException, ExecutionException, InterruptedException {
        InputStream is = context.getResources().getAssets().open("ExcelTemplate.xlsx");
        SharedPreferences sharedPref_main = context.getSharedPreferences("visorPremium", Context.MODE_PRIVATE);
        // When the flag is missing, the default of false selects Realm as the source.
        Boolean usarfirebase = sharedPref_main.getBoolean(FirebaseHelper.SYNCFIREBASE, false);


        //Obtenemos la parcela actual
        Realm realm = Realm.getDefaultInstance();
        RMParcela rmParcela = null;
        // In Realm, findFirst returns null when no parcel has this id, and the alias read below
        // then throws NullPointerException.
        if (!usarfirebase) {
            rmParcela = realm.where(RMParcela.class)
                    .equalTo("id", parcelaId)
                    .findFirst();
        } else {
            Task<DocumentSnapshot> ds = FirebaseHelper.defaultInstance().getParcela(parcelaId);
            // For a document that does not exist, toObject yields null.
            rmParcela = Tasks.await(ds).toObject(FbParcela.class).toRMParcela();
        }

        //Declaramos el archivo
        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Calendar.MONTH is zero-based, hence the +1. For example, alias Huerta in the third month
        // gives InformeActividad_Huerta_<year>_3.xlsx, the format of the template. Reports for the
        // same alias and month share a name, and the newer one overwrites the older.
        String fileName = "InformeActividad_" + rmParcela.getAlias() + "_" + cal.get(Calendar.YEAR) + "_" + String.valueOf((cal.get(Calendar.MONTH)+1)) + ".xlsx";
        File file = new File(context.getFilesDir(), fileName);

        //Definimos la fuente
        Workbook wb = new XSSFWorkbook(is);
        // Only the first sheet is filled. Row and cell indexes are zero-based, so
        // getRow(1).getCell(3) is cell D2. The template must already contain these rows and cells,
        // because getRow returns null for a row that is absent.
        Sheet sheet = wb.getSheetAt(0);

        //Indicamos el nombre de la parcela
        sheet.getRow(1).getCell(3).setCellValue(rmParcela.getAlias());

        //Cogemos la información de la parcela para exportarla al Excel
        String[] infoadicional;
        // Both params and the fallback id are read as comma-separated lists of at least six
        // values. For example, "a,b,c,d,e,f" fills D6 to I6, and fewer parts throw
        // ArrayIndexOutOfBoundsException.
        if (rmParcela.getParams() != null && !rmParcela.getParams().isEmpty()) {
            infoadicional = rmParcela.getParams().split(",");
        } else {
            infoadicional = rmParcela.getId().split(",");
        }
        sheet.getRow(5).getCell(3).setCellValue(infoadicional[0]);
        sheet.getRow(5).getCell(4).setCellValue(infoadicional[1]);
        sheet.getRow(5).getCell(5).setCellValue(infoadicional[2]);
        sheet.getRow(5).getCell(6).setCellValue(infoadicional[3]);
        sheet.getRow(5).getCell(7).setCellValue(infoadicional[4]);
        sheet.getRow(5).getCell(8).setCellValue(infoadicional[5]);
        if (rmParcela.getPath() != null) {
            // path is an encoded polyline. computeArea gives square metres and the division
            // converts to hectares, so 25000 m² becomes "2.50 ha.". String.format uses the default
            // locale, so the decimal separator may be a comma.
            List<LatLng> actualPath = PolyUtil.decode(rmParcela.getPath());
            double superficie = SphericalUtil.computeArea(actualPath) / 10000;
            double perimetro = SphericalUtil.computeLength(actualPath);

            sheet.getRow(7).getCell(4).setCellValue(String.format("%.2f ha.", superficie));
            sheet.getRow(7).getCell(7).setCellValue(String.format("%.2f m.", perimetro));
        }

        //Información Diario
        //Generamos el iterador de la lista
        Iterator<RMDiarioParcela> it = null;
        Iterator<FbDiario> ite = null;
        // getParcelaRecords already orders records newest first, which matches the descending
        // timestamp sort on the Realm side.
        if (usarfirebase || (!usarfirebase && realm == null)) {
            Task<QuerySnapshot> qs = FirebaseHelper.defaultInstance().getParcelaRecords(parcelaId);
            ite = Tasks.await(qs).toObjects(FbDiario.class).iterator();
        } else {
            it = realm.where(RMDiarioParcela.class)
                    .equalTo("favoritoid", parcelaId)
                    .findAllSorted("timestamp", Sort.DESCENDING)
                    .iterator();
        }
        RMDiarioParcela diarioParcela;
        FbDiario fbDiario;
        // A single style with the d/m/yy format is shared by every date cell.
        CellStyle cellStyle = wb.createCellStyle();
        DataFormat df = wb.getCreationHelper().createDataFormat();
        cellStyle.setDataFormat(df.getFormat("d/m/yy"));
        // Zero-based row 13 is spreadsheet row 14. createRow replaces any template row already at
        // that index.
        int count = 13;
        // Tests the same condition that chose the iterator above, so hasNext is called on the
        // iterator that was filled.
        while ((usarfirebase || realm == null) ? ite.hasNext() : it.hasNext()) {
            if (!usarfirebase) {
                diarioParcela = it.next();
            } else {
                fbDiario = ite.next();
                diarioParcela = fbDiario.toRMDiarioParcela();
            }

            Row row = sheet.createRow(count);

            row.createCell(1).setCellValue(new Date(diarioParcela.getTimestamp()));
            row.getCell(1).setCellStyle(cellStyle);
            // Columns C to E are merged for the activity text, which is written into the first
            // cell of the range.
            sheet.addMergedRegion(new CellRangeAddress(count, count, 2, 4));
            row.createCell(2).setCellValue(diarioParcela.getActividad());
            if (diarioParcela.getCultivo() != null && !diarioParcela.getCultivo().isEmpty()) {
                row.createCell(5).setCellValue(diarioParcela.getCultivo());
            }
            // afectado is a boxed float, so a null or NaN value leaves column G empty.
            if (diarioParcela.getAfectado() != null && !diarioParcela.getAfectado().isNaN()) {
                row.createCell(6).setCellValue(diarioParcela.getAfectado());
            }

            row.createCell(7).setCellValue(diarioParcela.getElemento());

            row.createCell(8).setCellValue(diarioParcela.getCantidad());
            row.createCell(9).setCellValue(diarioParcela.getUnidad());
            count++;
        }


        // Overwrites an earlier report with the same file name.
        FileOutputStream fos = new FileOutputStream(file);

        wb.write(fos);

        fos.close();
        is.close();
        realm.close();

        return file;
    }

    /**
     * Each key present in the JSON adds its own group, and the groups are ANDed together. Dates
     * are parsed as yyyy/MM/dd at local midnight, so entries later in the day of fecha_fin are
     * excluded. A different date format throws ParseException.
     */
    public static List<RMDiarioParcela> filtrardiarios(JSONObject json) throws JSONException, ParseException {
        Realm realm = Realm.getDefaultInstance();
        //Declaramos un query de tipo diario parcela
        RealmQuery<RMDiarioParcela> query = realm.where(RMDiarioParcela.class);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        //Modificamos el query filtrando el json
        if (json.has("fecha_inicio")) {
            query.beginGroup()
                    .greaterThanOrEqualTo("timestamp", sdf.parse(json.getString("fecha_inicio")).getTime())
                    .endGroup();
        }
        if (json.has("fecha_fin")) {
            query.beginGroup()
                    .lessThanOrEqualTo("timestamp", sdf.parse(json.getString("fecha_fin")).getTime())
                    .endGroup();
        }
        // The parcel ids are ORed inside a single group, giving (favoritoid = p0 OR favoritoid =
        // p1 ...). An empty array adds no condition.
        if (json.has("parcelas") && json.getJSONArray("parcelas").length() > 0) {
            query.beginGroup();
            for (int i = 0; i < json.getJSONArray("parcelas").length(); i++) {
                if (i == 0) {
                    query.equalTo("favoritoid", json.getJSONArray("parcelas").getString(i));
                } else {
                    query.or()
                            .equalTo("favoritoid", json.getJSONArray("parcelas").getString(i));
                }
            }
            query.endGroup();
        }
        // contains matches a substring and is case-sensitive by default. An empty string adds no
        // condition.
        if (json.has("cultivo") && !json.getString("cultivo").isEmpty()) {
            query.beginGroup()
                    .contains("cultivo", json.getString("cultivo"))
                    .endGroup();
        }
        if (json.has("elemento") && !json.getString("elemento").isEmpty()) {
            query.beginGroup()
                    .contains("elemento", json.getString("elemento"))
                    .endGroup();
        }

        // Returns detached copies that stay usable after this Realm instance is closed.
        List<RMDiarioParcela> diarios = realm.copyFromRealm(query.findAll());
        realm.close();
        return diarios;
    }
}
