/*
 * Turns a string into hex by rotating each 16-bit char right and writing it as four hex digits;
 * decryptMetadataFromHex rotates left by the same amounts. The amount is j%12+1, where j starts at
 * control%12+1 and rises by one per char. With control 0 the rotations are 2, 3, …, 12, 1, 2, and
 * so on.
 */
package com.galdaro.mas.android.library.utils;

/**
 * Codifica información en hexadecimal rotando cada carácter de 16 bits
 * un número de posiciones que depende del valor de control y de su posición.
 */

public class PMLibSecurity {
    /**
     * @param unsecuredStr texto a cifrar
     * @param control valor de control para las rotaciones
     * @return texto cifrado en hexadecimal
     */
    public static String encriptMetadataToHex(String unsecuredStr, int control) {
        int i, len, j;
        char c, caux;
        StringBuilder buff = new StringBuilder();

        len = unsecuredStr.length();
        j = (control % 12) + 1;
        for (i = 0; i < len; i++) {
            c = unsecuredStr.charAt(i);

            // For example, 'A' (0x0041) rotated right by 2 gives 0x4010, written as "4010".
            caux = (char) (((c << (16 - (j % 12 + 1))) | (c >> (j % 12 + 1))) & 0xffff);  // w:16 rotar a la derecha

            buff.append(String.format("%04x", (int) caux));
            j++;
        }
        return buff.toString();
    }

    public static String decryptMetadataFromHex(String securedStr, int control) {
        StringBuilder buff = new StringBuilder();
        int len, i, j;
        char c, caux;
        char[] pchar = new char[4];

        len = securedStr.length();
        j = (control % 12) + 1;
        // Reads four digits per char, so a length that is not a multiple of 4 throws
        // StringIndexOutOfBoundsException at the charAt past the end. The control value must match
        // the one used when encoding.
        for (i = 0; i < len; i += 4) {
            pchar[0] = securedStr.charAt(i);
            pchar[1] = securedStr.charAt(i + 1);
            pchar[2] = securedStr.charAt(i + 2);
            pchar[3] = securedStr.charAt(i + 3);
            c = (char) Integer.parseInt(new String(pchar), 16);

            caux = (char) (((c << (j % 12 + 1)) | (c >> (16 - (j % 12 + 1)))) & 0xffff);    // w:16 rotar inverso

            buff.append(String.format("%c", (int) caux));
            j++;
        }
        return buff.toString();
    }
}
