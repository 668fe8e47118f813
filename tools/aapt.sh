#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources), run from the project's root:
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes, links the app's and the libraries' resources with Debian's aapt into
# target/app.ap_ (R sources for every package into target/generated-sources/r) and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$(pwd)/target
aars=$target/aars
work=$target/aar-unpacked
gen=$target/generated-sources/r
tools=$target/classes/com/android/tools
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$tools" "$target/assets"

# aapt v1 refuses attrs that both androidx and com.android.support define with a format: the
# definitions are the same, so the first stays and later ones become references.
dups="fontStyle|fontProviderFetchStrategy|fontProviderFetchTimeout|layout_anchorGravity|layout_insetEdge|layout_dodgeInsetEdges"
seen=""
resdirs=()
packages="com.dradaria.weatherupdateapi"
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        for values in "$dir"/res/values*/*.xml; do
            seen=$(SEEN="$seen" DUPS="$dups" perl -0pi -e '
                BEGIN { %s = map { $_ => 1 } split /,/, $ENV{SEEN}; @new = (); }
                s{<attr\b[^>]*?\bname="($ENV{DUPS})"[^>]*?(?:/>|>.*?</attr>)}{
                    my ($n, $whole) = ($1, $&);
                    if ($whole !~ /format=|<\/attr>/) { $whole }
                    elsif ($s{$n}) { "<attr name=\"$n\"/>" } else { push @new, $n; $whole }
                }gse;
                END { print STDERR join(",", keys(%s), @new) }' "$values" 2>&1 >/dev/null || true)
        done
        resdirs+=(-S "$dir/res")
        packages="$packages:$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")"
    fi
done
rm -rf "$target/classes/META-INF"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$gen" -F "$target/app.ap_"

cat > "$tools/test_config.properties" <<EOF
android_resource_apk=$target/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.dradaria.weatherappication
EOF
