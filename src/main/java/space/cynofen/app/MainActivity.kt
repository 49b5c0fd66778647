/*
 * Hosts the Compose UI: it sets up edge-to-edge drawing, then renders CynofenRoot inside
 * CynofenTheme.
 */
package space.cynofen.app

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import space.cynofen.app.ui.navigation.CynofenRoot
import space.cynofen.app.ui.theme.CynofenTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate. The transparent light styles let content draw behind
        // both system bars while the bar icons stay dark.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setContent {
            CynofenTheme {
                CynofenRoot()
            }
        }
    }
}
