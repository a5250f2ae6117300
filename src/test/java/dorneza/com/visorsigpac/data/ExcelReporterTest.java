/*
 * Checks the filtering in ExcelReporter.filtrardiarios, which selects diary entries by JSON
 * criteria. setUp saves four entries that differ in parcel, time, crop and element; entry 4 has
 * neither crop nor element. ids runs a criteria string and returns the matching ids sorted, as
 * text, so the order of the query results does not matter.
 */
package dorneza.com.visorsigpac.data;

import static org.junit.Assert.assertEquals;

import dorneza.com.visorsigpac.TestSupport;
import dorneza.com.visorsigpac.data.beans.RMDiarioParcela;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExcelReporterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        save(1, "P1", "2024/03/10 00:00", "Trigo blando", "Urea 46");
        save(2, "P1", "2024/03/20 10:00", "Cebada", "Glifosato");
        save(3, "P2", "2024/03/15 12:00", "Trigo duro", "Urea");
        save(4, "P3", "2024/03/09 23:59", null, null);
    }

    static void save(int id, String parcela, String when, String cultivo, String elemento) throws Exception {
        RMDiarioParcela d = new RMDiarioParcela();
        d.setId(id);
        d.setFavoritoid(parcela);
        // The time is parsed in the default time zone, as are the day-only criteria dates.
        d.setTimestamp(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(when).getTime());
        d.setCultivo(cultivo);
        d.setElemento(elemento);
        TestSupport.save(d);
    }

    static String ids(String criteria) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (RMDiarioParcela d : ExcelReporter.filtrardiarios(new JSONObject(criteria))) ids.add(d.getId());
        Collections.sort(ids);
        return ids.toString();
    }

    @Test
    public void datesIncludeTheFirstDayFromMidnightAndTheLastDayOnlyAtMidnight() throws Exception {
        // Entry 2, at 10:00 on the end day, is left out, while entry 1, at midnight of the start
        // day, is kept.
        assertEquals("[1, 3]", ids("{fecha_inicio:'2024/03/10', fecha_fin:'2024/03/20'}"));
        assertEquals("[1, 2, 3]", ids("{fecha_inicio:'2024/03/10'}"));
        // With only an end date, entry 1 at exactly midnight of that day is kept, and entry 4 from
        // the day before is kept too.
        assertEquals("[1, 4]", ids("{fecha_fin:'2024/03/10'}"));
    }

    @Test
    public void parcelsAreAlternativesAndTextMatchesPartOfCropOrElementAllAnded() throws Exception {
        assertEquals("[1, 2, 3]", ids("{parcelas:['P1','P2']}"));
        // An empty parcel list and empty strings are treated as no filter at all.
        assertEquals("[1, 2, 3, 4]", ids("{parcelas:[], cultivo:'', elemento:''}"));
        assertEquals("[1, 3]", ids("{cultivo:'Trigo'}"));
        assertEquals("[1, 3]", ids("{elemento:'Urea'}"));
        // Only entry 3 passes all three tests; P3's entry has no crop, so it fails the text match.
        assertEquals("[3]", ids("{parcelas:['P2','P3'], cultivo:'Trigo', fecha_fin:'2024/03/31'}"));
    }
}
